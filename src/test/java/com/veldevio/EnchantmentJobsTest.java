/*
 * Exercises the veldevio enchantments through the game's own entry points: registry definitions,
 * the enchanting helpers and the table menu, mob kills, anvil and tooltip events on the Forge bus,
 * dropped item entities and creative-tab building. Tests build stacks with stack(), which writes
 * "id level" entries, and read them back with raw(), which lists the raw NBT entries without
 * clamping. Because of that, levels above a maximum stay visible until the mod rewrites them.
 * Config switches are flipped by writing veldevio-common.toml into the temporary directory and
 * reloading it. The AfterEach hook then reloads from an absent file, so a switch turned off in one
 * test is back on for the next.
 */
package com.veldevio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import com.google.gson.Gson;
import com.veldevio.item.ModCreativeTabs;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInHost;

class EnchantmentJobsTest {
    // Loading the game's enchantments puts them in the registry, where "minecraft:looting" is looked up.
    private static final Enchantment LOOTING = Enchantments.f_44982_;
    /**
     * A monster-category type under the "zombie" name, 0.6 by 1.95 in size; hostile() builds
     * Hostile mobs of it for the kill-drop check.
     */
    private static final EntityType<Hostile> ZOMBIE = new EntityType<>(null, MobCategory.MONSTER, 0.6F, 1.95F, "zombie");

    @TempDir
    Path dir;

    /**
     * JUnit makes a new instance for each test method, so each test gets its own TestWorld, player
     * and level.
     */
    private final TestWorld world = new TestWorld();

    @AfterEach
    void defaults() {
        StandInHost.reloadConfig(dir.resolve("absent.toml"));
    }

    /**
     * Every registered veldevio enchantment must match one spec row; the count check comes first,
     * so an enchantment registered without a row, or a row without an enchantment, fails before
     * any field is compared.
     */
    @Test
    void definitionsFollowEachClass() throws IOException {
        // id, max level, category, the items of {sponge, sword, bow, crossbow, helmet, chestplate} it goes on
        String spec = """
                shadow_blade 1 WEAPON 111111, multi_strike 13 WEAPON 010000, multi_shot 1 BOW 111111,
                split_flight 1 BOW 111111, truth_whisper 1 WEAPON 111111, sword_wind_prime 10 WEAPON 111111,
                thunder_fire_prime 1 BOW 111111, flame_storm_prime 1 BOW 111111, crescendo 1 WEAPON 111111,
                rush 1 WEAPON 111111, lethal_strike 1 WEAPON 111111, weakness_sense 1 WEAPON 111111,
                crippling_assault 1 DIGGER 111111, thermal_suit 5 ARMOR_CHEST 000001, tempered_skin 4 ARMOR_CHEST 000001,
                summoner_wrath 5 ARMOR_HEAD 000010, void_grasp 5 ARMOR_CHEST 000001, vile_acceleration 6 BOW 111111,
                speed_trigger 6 BOW 111111, vigilante_fervor 6 BOW 111111, primed_shred 11 BOW 111111,
                metal_auger 6 BOW 111111, serration 11 BOW 111111, heavy_caliber 11 BOW 111111,
                semi_rifle_cannonade 6 BOW 111111, spectral_serration 11 BOW 111111, loki_invisibility 5 ARMOR_HEAD 000010,
                primed_magazine_warp 11 BOW 111111, primed_fast_hands 11 BOW 111111, primed_chamber 3 BOW 111111,
                abundant_munitions 5 ARMOR_HEAD 000010, primary_crosshair 5 ARMOR_HEAD 000010,
                bow_crossbow_auto_fire 1 BOW 001100, daedalus_stormbow 1 BOW 001000""";
        // The six probe items, in the order the spec's last column lists them; each row's six
        // digits are built in this order.
        List<Item> items = List.of(Items.f_41902_, Items.f_42383_, Items.f_42411_, Items.f_42717_, Items.f_42468_, Items.f_42469_);
        // Splitting on a comma plus any following whitespace, including the text block's line
        // breaks, yields one "id level category fits" row per enchantment.
        List<String> rows = Arrays.stream(spec.split(",\\s*")).toList();
        assertEquals(rows.size(), veldevio().size());
        // Only this pair is expected to be mutually incompatible; every other pair, and each
        // enchantment paired with itself, must pass the compatibility check below.
        List<Enchantment> exclusive = List.of(ench("multi_shot"), ench("split_flight"));
        for (String row : rows) {
            String[] f = row.split(" ");
            Enchantment e = ench(f[0]);
            StringBuilder fits = new StringBuilder();
            // One '1' or '0' per probe item, by whether the enchantment accepts a fresh stack of
            // it; for example multi_strike yields 010000, only the sword.
            items.forEach(item -> fits.append(e.m_6081_(new ItemStack(item)) ? '1' : '0'));
            // Max level, category name and fit string are compared as one string, so a failure
            // shows all three at once; the row id is the failure message.
            assertEquals(f[1] + " " + f[2] + " " + f[3], e.m_6586_() + " " + e.f_44672_.name() + " " + fits, f[0]);
            assertTrue(e.m_6591_() && !e.m_6594_() && !e.m_6592_(), f[0]);
            for (Enchantment other : veldevio()) {
                // A pair is excluded only when the two are distinct and both are in the exclusive
                // pair.
                boolean excluded = e != other && exclusive.contains(e) && exclusive.contains(other);
                assertEquals(!excluded, e.m_44695_(other), f[0]);
            }
        }
        // Display names: a max-level-1 enchantment shows its translation alone, while multi_strike
        // at 13 appends the enchantment.level.13 translation after a space; both are styled gold.
        Component single = ench("shadow_blade").m_44700_(1);
        Component leveled = ench("multi_strike").m_44700_(13);
        assertEquals(Component.m_237115_("enchantment.veldevio.shadow_blade").getString(), single.getString());
        assertEquals(Component.m_237115_("enchantment.veldevio.multi_strike").getString() + " "
                + Component.m_237115_("enchantment.level.13").getString(), leveled.getString());
        assertEquals(TextColor.m_131270_(ChatFormatting.GOLD), single.m_7383_().m_131135_());
        assertEquals(TextColor.m_131270_(ChatFormatting.GOLD), leveled.m_7383_().m_131135_());

        // Mend: restrictEnchantingTable decides canApplyAtEnchantingTable; off, the category answers.
        ItemStack sword = new ItemStack(Items.f_42383_);
        // With defaults restrictEnchantingTable is on, so shadow_blade is refused at the table
        // even for a sword.
        assertFalse(ench("shadow_blade").canApplyAtEnchantingTable(sword));
        config("[enchantment_restriction]\nrestrictEnchantingTable = false\n");
        // Once the switch is off the category decides: a sword passes this WEAPON enchantment,
        // while the third probe item, the bow, fails.
        assertTrue(ench("shadow_blade").canApplyAtEnchantingTable(sword));
        assertFalse(ench("shadow_blade").canApplyAtEnchantingTable(new ItemStack(Items.f_42411_)));
    }

    @Test
    void enchantingNeverGivesVeldevioEnchantments() throws IOException {
        // The restriction is turned off first, so only the enchanting helpers themselves can be
        // keeping veldevio enchantments out of the offers.
        config("[enchantment_restriction]\nrestrictEnchantingTable = false\n");
        for (Item item : List.of(Items.f_42383_, Items.f_42411_, Items.f_42468_, Items.f_42469_, Items.f_42517_)) {
            for (int power = 1; power <= 60; power++) {
                // Every power from 1 to 60 on five items is scanned, and no offer may hold a
                // veldevio enchantment.
                for (EnchantmentInstance offer : EnchantmentHelper.m_44817_(power, new ItemStack(item), true)) {
                    assertFalse(veldevio().contains(offer.f_44947_), item + " " + power);
                }
            }
        }
        // A fixed seed makes the random enchanting of a plain sword at level 30 repeatable;
        // "looting 2" is that seed's outcome.
        RandomSource random = RandomSource.m_216335_(1);
        assertEquals("looting 2", raw(EnchantmentHelper.m_220292_(random, new ItemStack(Items.f_42383_), 30, false)));
        ItemStack carrying = stack(Items.f_42383_, "shadow_blade 1");
        // A sword already carrying shadow_blade comes back with nothing at all from the same call,
        // not merely with no veldevio enchantments.
        assertEquals("", raw(EnchantmentHelper.m_220292_(random, carrying, 30, false)));
    }

    @Test
    void booksComeFromTheTableAndFromKilledMobs() {
        ServerPlayer player = world.player;
        // The seed fixes both the table roll and the rare book roll; the results asserted below
        // hold only for this seed.
        player.m_217043_().m_188584_(1157);
        // Opening the menu makes it the player's open container, which the cast on the next line
        // reads.
        player.m_5893_((id, inventory, p) -> new EnchantmentMenu(id, inventory));
        EnchantmentMenu table = (EnchantmentMenu) player.f_36096_;
        // The sword goes into the table's input slot, and the click with id 2 must succeed.
        table.f_39449_.m_6836_(0, new ItemStack(Items.f_42383_));
        assertTrue(table.m_6366_(player, 2));
        // After the next call the sword, now with looting, sits in inventory slot 0, and a
        // thermal_suit 3 book sits in slot 1, announced by the overlay message checked next.
        player.m_6915_();
        assertTrue(raw(player.m_150109_().m_8020_(0)).startsWith("looting"));
        assertEquals("thermal_suit 3", raw(player.m_150109_().m_8020_(1)));
        assertEquals("§d⚔ 极低概率触发！你获得了 §6保温服 III §d附魔书！",
                Minecraft.m_91087_().f_91065_.f_92990_.getString());

        // Each kill reseeds the player's random so the drop roll repeats: the zombie-type hostile
        // gives tempered_skin and the vanilla type gives daedalus_stormbow.
        player.m_217043_().m_188584_(5188);
        assertEquals(List.of("tempered_skin 1"), killAndCollect(hostile(ZOMBIE)));
        player.m_217043_().m_188584_(4096);
        assertEquals(List.of("daedalus_stormbow 1"), killAndCollect(hostile(EntityType.f_20563_)));
    }

    @Test
    void anvilBlocksVeldevioTomesAndMergesBooks() {
        // modItem registers the apotheosis id on first use, so the anvil sees an item under that
        // name.
        Item tome = modItem("apotheosis:weapon_tome");
        // A tome carrying a veldevio enchantment, put on a sword, must cancel the anvil event and
        // leave the output empty.
        AnvilUpdateEvent blocked = anvil(new ItemStack(Items.f_42383_), stack(tome, "void_grasp 2"));
        assertTrue(blocked.isCanceled());
        assertTrue(blocked.getOutput().m_41619_());

        // Book onto bow: primed_shred 3 plus 3 becomes 4; heavy_caliber keeps the higher 5 over 2;
        // primed_chamber stays at its max of 3; multi_shot is dropped as incompatible with
        // split_flight; and tempered_skin, a chestplate-only enchantment, does not go on a bow.
        // The cost is 1.
        AnvilUpdateEvent merged = anvil(stack(Items.f_42411_, "split_flight 1, primed_shred 3, heavy_caliber 5, primed_chamber 3"),
                stack(Items.f_42690_, "primed_shred 3, heavy_caliber 2, primed_chamber 3, multi_shot 1, tempered_skin 2"));
        assertEquals("split_flight 1, primed_shred 4, heavy_caliber 5, primed_chamber 3", raw(merged.getOutput()));
        assertEquals(1, merged.getCost());
    }

    @Test
    void levelsAboveTheMaxAreReadAsTheMaxAndRewritten() {
        ItemStack sword = stack(Items.f_42383_, "multi_strike 20");
        // Reads clamp to the max: multi_strike 20 reports 13, both alone and in the whole map,
        // while the NBT still says 20.
        assertEquals(13, EnchantmentHelper.m_44843_(ench("multi_strike"), sword));
        assertEquals(Map.of(ench("multi_strike"), 13), EnchantmentHelper.m_44831_(sword));
        // In inventory slot 5 the stored level is rewritten only on the 20th tick: after 19 ticks
        // raw() still reads 20, and one more tick brings it to 13.
        world.player.m_150109_().m_6836_(5, sword);
        world.tick(19);
        assertEquals("multi_strike 20", raw(sword));
        world.tick(1);
        assertEquals("multi_strike 13", raw(sword));

        // Spawning the stack as an item entity rewrites serration 20 to its max of 11.
        assertEquals("serration 11", raw(dropped(stack(Items.f_42411_, "serration 20"))));
        ItemStack book = stack(Items.f_42690_, "heavy_caliber 15");
        // Posting a tooltip event for the book rewrites its stored heavy_caliber 15 to 11.
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(book, world.player, new ArrayList<>()));
        assertEquals("heavy_caliber 11", raw(book));
        ItemStack left = stack(Items.f_42411_, "primed_shred 20");
        // Even an anvil update with a sponge on the right rewrites the left stack in place.
        anvil(left, new ItemStack(Items.f_41902_));
        assertEquals("primed_shred 11", raw(left));
    }

    @Test
    void blacklistedModsItemsDropWithoutVeldevioEnchantments() {
        // For each listed namespace an item from it is dropped: minecraft:looting survives and
        // shadow_blade is removed, while a vanilla sword keeps both.
        for (String mod : List.of("touhou_little_maid", "touhoulittlemaid", "irons_spellbooks", "goety")) {
            assertEquals("looting 2", raw(dropped(stack(modItem(mod + ":stand_in_item"), "shadow_blade 1, minecraft:looting 2"))));
        }
        assertEquals("shadow_blade 1, looting 2", raw(dropped(stack(Items.f_42383_, "shadow_blade 1, minecraft:looting 2"))));
    }

    @Test
    void generatedLootLosesVeldevioEnchantments() throws IOException {
        // Registers a loot table under the sheep type's id, so killing a sheep drops these two
        // stacks, a sword and an enchanted book.
        world.level.m_7654_().m_278653_().register(EntityType.f_20520_.m_20677_(), new LootTable()
                .add(stack(Items.f_42383_, "shadow_blade 1, minecraft:looting 3"))
                .add(stack(Items.f_42690_, "void_grasp 5, minecraft:looting 2")));
        // With defaults the veldevio entries are stripped from both, worn and stored alike.
        assertEquals(List.of("looting 3", "looting 2"), killAndCollect(world.sheep()));

        // Mend: nothing is stripped while restrictLootTables is off.
        config("[enchantment_restriction]\nrestrictLootTables = false\n");
        assertEquals(List.of("shadow_blade 1, looting 3", "void_grasp 5, looting 2"), killAndCollect(world.sheep()));
    }

    @Test
    void creativeTabHoldsTheBooksInOrder() {
        // The tab's contents come only from posting the build event on the mod bus, keyed as
        // veldevio:melee_enchantment_books.
        CreativeModeTab tab = ModCreativeTabs.MELEE_ENCHANTMENT_BOOKS.get();
        BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab,
                ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation("veldevio", "melee_enchantment_books")));
        StandInHost.getModEventBus().post(event);
        // The expected list fixes both the order of enchantments and which levels of each appear,
        // for example multi_strike at 1, 5, 10 and its max 13, but thermal_suit only at 1.
        assertEquals("shadow_blade 1, multi_strike 1, multi_strike 5, multi_strike 10, multi_strike 13, truth_whisper 1, "
                + "sword_wind_prime 1, sword_wind_prime 5, sword_wind_prime 10, rush 1, lethal_strike 1, crescendo 1, "
                + "weakness_sense 1, crippling_assault 1, thermal_suit 1, tempered_skin 1, tempered_skin 2, tempered_skin 3, "
                + "tempered_skin 4, summoner_wrath 1, summoner_wrath 2, summoner_wrath 3, summoner_wrath 4, summoner_wrath 5, "
                + "void_grasp 1, void_grasp 2, void_grasp 3, void_grasp 4, void_grasp 5, multi_shot 1, split_flight 1, "
                + "thunder_fire_prime 1, flame_storm_prime 1, vile_acceleration 1, vile_acceleration 6, speed_trigger 1, "
                + "speed_trigger 6, vigilante_fervor 1, vigilante_fervor 6, primed_shred 1, primed_shred 11, metal_auger 1, "
                + "metal_auger 6, serration 1, serration 11, heavy_caliber 1, heavy_caliber 11, semi_rifle_cannonade 1, "
                + "semi_rifle_cannonade 6, spectral_serration 1, spectral_serration 11, loki_invisibility 1, "
                + "loki_invisibility 5, primed_magazine_warp 1, primed_magazine_warp 11, primed_fast_hands 1, "
                + "primed_fast_hands 11, primed_chamber 1, primed_chamber 3, abundant_munitions 1, abundant_munitions 5, "
                + "primary_crosshair 1, primary_crosshair 5, bow_crossbow_auto_fire 1, daedalus_stormbow 1",
                event.getEntries().stream().map(EnchantmentJobsTest::raw).collect(Collectors.joining(", ")));
        // Every entry must be an enchanted book, whatever enchantment it holds.
        assertTrue(event.getEntries().stream().allMatch(book -> book.m_150930_(Items.f_42690_)));

        // An unrelated tab with a null key gets nothing, so the listener must check which tab is
        // being built.
        BuildCreativeModeTabContentsEvent other = new BuildCreativeModeTabContentsEvent(CreativeModeTab.builder().m_257652_(), null);
        StandInHost.getModEventBus().post(other);
        assertTrue(other.getEntries().isEmpty());
    }

    @Test
    void veldevioBooksTooltipSaysNotDiscoverable() {
        List<Component> lines = new ArrayList<>(List.of(Component.m_237113_("附魔书"), Component.m_237113_("可发现: 是"),
                Component.m_237113_("战利品可得: 是")));
        // For a veldevio book the second and third lines are replaced with their negative forms
        // and coloured red; the first line is left as it was.
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack(Items.f_42690_, "void_grasp 1"), world.player, lines));
        assertEquals(List.of("附魔书", "不可发现", "战利品不可得"), lines.stream().map(Component::getString).toList());
        assertEquals(TextColor.m_131270_(ChatFormatting.RED), lines.get(1).m_7383_().m_131135_());
        assertEquals(TextColor.m_131270_(ChatFormatting.RED), lines.get(2).m_7383_().m_131135_());

        List<Component> vanilla = new ArrayList<>(List.of(Component.m_237113_("可发现: 是")));
        // A book holding only a vanilla enchantment keeps the line unchanged.
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack(Items.f_42690_, "minecraft:looting 1"), world.player, vanilla));
        assertEquals("可发现: 是", vanilla.get(0).getString());
    }

    @Test
    void langFileNamesEveryKeyTheModShows() throws IOException {
        // The expected en_us map is built from the registries: each veldevio enchantment key, each
        // veldevio effect and each veldevio entity type, with the value derived by words().
        Map<String, String> expected = new TreeMap<>();
        for (Enchantment e : veldevio()) expected.put(e.m_44704_(), words(e.m_44704_()));
        for (ResourceLocation id : BuiltInRegistries.f_256974_.m_6566_()) {
            if (id.m_135827_().equals("veldevio")) expected.put("effect.veldevio." + id.m_135815_(), words(id.m_135815_()));
        }
        for (EntityType<?> type : BuiltInRegistries.f_256780_) {
            if (type.m_20675_().startsWith("entity.veldevio.")) expected.put(type.m_20675_(), words(type.m_20675_()));
        }
        // Besides the tab title, the roman numerals for levels 11 to 13 are required, because the
        // highest max level is 13, as the next check confirms.
        expected.put("itemGroup.veldevio.melee_enchantments", "Melee Enchantments");
        expected.putAll(Map.of("enchantment.level.11", "XI", "enchantment.level.12", "XII", "enchantment.level.13", "XIII"));
        assertEquals(13, veldevio().stream().mapToInt(Enchantment::m_6586_).max().orElse(0));
        try (Reader lang = new InputStreamReader(getClass().getResourceAsStream("/assets/veldevio/lang/en_us.json"),
                StandardCharsets.UTF_8)) {
            // The JSON must equal the map exactly, so an extra key fails as surely as a missing
            // one.
            assertEquals(expected, new TreeMap<>(new Gson().<Map<String, String>>fromJson(lang, Map.class)));
        }
        // The total of 42 pins the combined count; 34 matches the spec rows of
        // definitionsFollowEachClass.
        assertEquals(34 + 3 + 1 + 1 + 3, expected.size());
    }

    /** A hostile mob of the given type (the stand-in has no zombie or guardian class). */
    private static class Hostile extends Mob implements Enemy {
        Hostile(EntityType<? extends Mob> type, Level level) {
            super(type, level);
        }
    }

    private Hostile hostile(EntityType<? extends Mob> type) {
        // Spawned at x 6 in the test level, so killAndCollect finds its drops around it.
        Hostile mob = new Hostile(type, world.level);
        mob.m_6034_(6, 0, 0);
        world.level.m_7967_(mob);
        return mob;
    }

    /** The player kills the mob; the items dropped around it, read and taken away. */
    private List<String> killAndCollect(LivingEntity mob) {
        // 1000 damage credited to the player kills the mobs used here outright, so player-kill
        // drops run.
        mob.m_6469_(world.level.m_269111_().m_269075_(world.player), 1000.0F);
        List<String> drops = new ArrayList<>();
        // Item entities within 2 blocks of the mob's box are read and then discarded, so a second
        // kill in the same test sees only its own drops.
        for (ItemEntity item : world.level.m_6443_(ItemEntity.class, mob.m_20191_().m_82400_(2.0D), e -> true)) {
            drops.add(raw(item.m_32055_()));
            item.m_146870_();
        }
        return drops;
    }

    private ItemStack dropped(ItemStack stack) {
        // Adding the entity to the level is what lets the mod rewrite levels and strip entries;
        // the entity's own stack is read after that.
        ItemEntity item = new ItemEntity(world.level, 0, 0, 0, stack);
        world.level.m_7967_(item);
        return item.m_32055_();
    }

    private AnvilUpdateEvent anvil(ItemStack left, ItemStack right) {
        // The event goes in with an empty name and zero cost; the tests read back the output, cost
        // and cancel state the listeners leave.
        AnvilUpdateEvent event = new AnvilUpdateEvent(left, right, "", 0, world.player);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    private void config(String toml) throws IOException {
        // The whole file is rewritten each time, so each call replaces earlier settings rather
        // than adding to them.
        Path file = dir.resolve("veldevio-common.toml");
        Files.writeString(file, toml);
        StandInHost.reloadConfig(file);
    }

    private static Item modItem(String id) {
        ResourceLocation key = new ResourceLocation(id);
        // Registers only when the id is absent, so repeated calls within or across tests return
        // the same item.
        if (!BuiltInRegistries.f_257033_.m_6566_().contains(key)) {
            BuiltInRegistries.f_257033_.register(key, new Item(new Item.Properties()));
        }
        return BuiltInRegistries.f_257033_.m_7745_(key);
    }

    private static Enchantment ench(String id) {
        // Ids without a namespace are taken as veldevio, so "minecraft:looting" must be written
        // out in full.
        return BuiltInRegistries.f_256876_.m_7745_(new ResourceLocation(id.contains(":") ? id : "veldevio:" + id));
    }

    private static List<Enchantment> veldevio() {
        return BuiltInRegistries.f_256876_.m_6566_().stream().filter(k -> k.m_135827_().equals("veldevio"))
                .map(BuiltInRegistries.f_256876_::m_7745_).toList();
    }

    /** A stack carrying "id level, ...": stored on an enchanted book, worn otherwise. */
    private static ItemStack stack(Item item, String enchantments) {
        ItemStack stack = new ItemStack(item);
        // Entries are separated by ", " and each must be "id level"; Integer.parseInt throws on a
        // malformed level.
        for (String entry : enchantments.split(", ")) {
            String[] f = entry.split(" ");
            EnchantmentInstance instance = new EnchantmentInstance(ench(f[0]), Integer.parseInt(f[1]));
            if (item == Items.f_42690_) EnchantedBookItem.m_41153_(stack, instance);
            else stack.m_41663_(instance.f_44947_, instance.f_44948_);
        }
        return stack;
    }

    /** The stack's raw enchantment NBT (worn, then stored) as "path level, ...". */
    private static String raw(ItemStack stack) {
        List<String> out = new ArrayList<>();
        CompoundTag tag = stack.m_41783_();
        for (String key : List.of("Enchantments", "StoredEnchantments")) {
            // A missing tag reads as an empty list; 10 is the NBT type id for compound entries.
            ListTag list = tag == null ? new ListTag() : tag.m_128437_(key, 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.m_128728_(i);
                // Only the id's path is kept, so "minecraft:looting" prints as "looting"; the
                // level is read as stored, which lets tests see levels above the max.
                out.add(new ResourceLocation(entry.m_128461_("id")).m_135815_() + " " + entry.m_128451_("lvl"));
            }
        }
        return String.join(", ", out);
    }

    /** Plain English from an id: the last part of a key, its words capitalised. */
    private static String words(String key) {
        // For example enchantment.veldevio.multi_strike becomes "Multi Strike"; an empty word
        // between two underscores would throw on charAt(0).
        return Arrays.stream(key.substring(key.lastIndexOf('.') + 1).split("_"))
                .map(w -> Character.toUpperCase(w.charAt(0)) + w.substring(1)).collect(Collectors.joining(" "));
    }
}
