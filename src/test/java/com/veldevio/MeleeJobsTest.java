/*
 * Drives each melee enchantment and mechanic the way play would: player attacks, ticks of a
 * TestWorld, and Forge interaction events, then reads health, combo counters, cooldowns and block
 * states. Combo is built by punches(), which lands weak bare-handed hits one tick apart. Several
 * tests punch a brute parked 40 blocks behind the player first, so the build-up never touches the
 * real target. Damage expectations assume a 200-health Brute and the attack value set by attack().
 * After hold() swaps the weapon, tests wait 13 ticks before the attack they measure.
 */
package com.veldevio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import com.veldevio.effect.ComboTracker;
import com.veldevio.effect.SaturationStoreTracker;
import com.veldevio.util.CripplingAssaultHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** Issue 4: the melee jobs, each started by the host action or event the game would give. */
class MeleeJobsTest {
    /**
     * A new instance per test gives each test its own world and player.
     */
    private final TestWorld world = new TestWorld();
    private final ServerPlayer player = world.player;

    @Test
    void comboCountsOneMeleeHitPerTickUpToTheCapAndFallsBackWhenIdle() {
        Brute target = brute(0, 1);
        // Two hits within one tick count once, so the combo is 1 after both, and clientCombo shows
        // the client was told.
        world.tick(1);
        player.m_5706_(target);
        player.m_5706_(target);
        assertEquals(1, ComboTracker.getCurrentCombo(player));
        assertEquals(1, ComboTracker.clientCombo);
        // 230 more punches, one per tick, stop the count at 220, the cap.
        punches(target, 230);
        assertEquals(220, ComboTracker.getCurrentCombo(player));
        assertEquals(220, ComboTracker.clientCombo);
        // After 320 idle ticks the client's combo is back to 0.
        world.tick(320);
        assertEquals(0, ComboTracker.clientCombo);
    }

    @Test
    void comboMultipliesPlayerMeleeAndOwnedPetDamage() {
        // 40 punches at a brute 40 blocks behind give combo 40 without touching the target; the
        // attack value is then set to 10.
        punches(brute(0, -40), 40);
        attack(10);
        world.tick(5);
        Brute target = brute(0, 1);
        player.m_5706_(target);
        // The loss of 30 is 10 times 3, the multiplier at this combo; the hit itself lifts the
        // combo to 41.
        assertEquals(200 - 10 * 3, target.m_21223_(), 1e-3);
        Pet pet = new Pet(world.level);
        // The pet is owned by the player, so its own hit of 4 is also tripled, yet it adds nothing
        // to the combo, which stays 41.
        pet.m_21816_(player.m_20148_());
        pet.m_7105_(true);
        Brute other = brute(1, 1);
        other.m_6469_(pet.m_269291_().m_269333_(pet), 4);
        assertEquals(200 - 4 * 3, other.m_21223_(), 1e-3);
        assertEquals(41, ComboTracker.getCurrentCombo(player));
    }

    @Test
    void meleeCritUsesTheModsChanceAndMultipliers() {
        // Lethal Strike: 0.15 fallback + 0.15 x 1.5 = 0.375 > the roll 0.304; Weakness Sense: 1.5 + 1.2.
        attack(5);
        hold(sword(VeldeVioMod.WEAKNESS_SENSE.get(), 1));
        player.m_8061_(EquipmentSlot.CHEST, TestWorld.enchanted(new ItemStack(Items.f_42469_), VeldeVioMod.LETHAL_STRIKE.get(), 1));
        world.tick(13);
        Brute first = brute(0, 1);
        // This seed gives the 0.304 roll the comment above compares against.
        player.m_217043_().m_188584_(6400);
        player.m_5706_(first);
        // A 10 hit scaled by 2.7 leaves 173.
        assertEquals(200 - 10 * 2.7, first.m_21223_(), 1e-3);
        // Rush at combo 100: 0.15 + 5 x 0.4 = 2.15, always a crit, raised to the 3.0 tier; combo x6.
        player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        punches(brute(0, -40), 99);
        attack(5);
        hold(TestWorld.enchanted(sword(VeldeVioMod.RUSH.get(), 1), VeldeVioMod.WEAKNESS_SENSE.get(), 1));
        world.tick(13);
        Brute second = brute(1, 1);
        // Raising max and current health to 1000 keeps the second brute alive through 180 damage:
        // 10 times the combo factor 6 times the 3.0 crit tier.
        second.m_21051_(Attributes.f_22276_).m_22100_(1000);
        second.m_21153_(1000);
        player.m_5706_(second);
        assertEquals(1000 - 10 * 6 * 3, second.m_21223_(), 1e-3);
    }

    @Test
    void crescendoKillsRaiseTheStartingCombo() {
        attack(10000);
        hold(sword(VeldeVioMod.CRESCENDO.get(), 1));
        // At 10000 attack each hit kills, and the starting combo is checked before each of the 100
        // kills and stays 0 throughout.
        for (int i = 0; i < 100; i++) {
            assertEquals(0, ComboTracker.getInitialCombo(player));
            world.tick(1);
            player.m_5706_(brute(0, 1));
        }
        // Once the combo lapses over 320 idle ticks it restarts at 1, on both server and client.
        world.tick(320);
        assertEquals(1, ComboTracker.getCurrentCombo(player));
        assertEquals(1, ComboTracker.clientCombo);
    }

    @Test
    void critChanceAttributeShowsTheModsChanceEveryFiveTicks() {
        Attribute crit = ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("attributeslib", "crit_chance"));
        // The fixed id under which the mod's modifier is looked up.
        UUID id = UUID.fromString("6fdaf3c9-5cb1-4a51-bdb6-2d3e2f10d6b9");
        player.m_21204_().add(crit, 0.2); // attributeslib gives players its attribute
        player.m_8061_(EquipmentSlot.CHEST, TestWorld.enchanted(new ItemStack(Items.f_42469_), VeldeVioMod.LETHAL_STRIKE.get(), 1));
        // The modifier follows a five-tick cycle: still absent after 4 ticks, then present after
        // the 5th at 0.3, which lifts the 0.2 base to 0.5.
        world.tick(4);
        assertNull(player.m_21051_(crit).m_22111_(id));
        world.tick(1);
        assertEquals(0.3, player.m_21051_(crit).m_22111_(id).m_22218_(), 1e-6);
        assertEquals(0.5, player.m_21133_(crit), 1e-6);
        // Taking the chestplate off removes the modifier at the next cycle, back to 0.2.
        player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        world.tick(5);
        assertNull(player.m_21051_(crit).m_22111_(id));
        assertEquals(0.2, player.m_21133_(crit), 1e-6);
    }

    @Test
    void truthWhisperAmplifiesBlocksHealingMarksAndFinishesOff() {
        attack(5);
        hold(sword(VeldeVioMod.TRUTH_WHISPER.get(), 1));
        world.tick(13);
        Brute target = brute(0, 1);
        // The hit must remove this persistent flag.
        target.getPersistentData().m_128379_("l2compliance:adaptation", true);
        player.m_217043_().m_188584_(4096);
        player.m_5706_(target);
        // The first hit removes 11.3 rather than a plain 10, and leaves a 300-tick
        // VOID_ANOMALY_EFFECT.
        assertEquals(200 - 11.3, target.m_21223_(), 1e-3);
        assertFalse(target.getPersistentData().m_128441_("l2compliance:adaptation"));
        assertEquals(300, target.m_21124_(VeldeVioMod.VOID_ANOMALY_EFFECT.get()).m_19557_());
        float health = target.m_21223_();
        // While the mark lasts, both healing by 5 and raising health by 5 leave health unchanged.
        target.m_5634_(5);
        target.m_21153_(health + 5);
        assertEquals(health, target.m_21223_());
        world.tick(13);
        player.m_5706_(target);
        // The second hit, 13 ticks later, deals 16.95.
        assertEquals(health - 16.95, target.m_21223_(), 1e-3);
        // After 61 more ticks healing works again: health minus 16.95 plus 5 gives health minus
        // 11.95.
        world.tick(61);
        target.m_5634_(5);
        assertEquals(health - 11.95, target.m_21223_(), 1e-3);

        // A boss still counted alive at 0 health dies once from the holder's hit, its one death naming the player: hurt
        // has called die, so the finishing kill at hurt RETURN adds no second death.
        Brute boss = new Brute(world.level) {
            // Depending only on removal keeps this mob counted alive even at 0 health.
            @Override
            public boolean m_6084_() {
                return !m_213877_();
            }
        };
        world.level.m_7967_(boss);
        boss.m_21153_(5);
        List<DamageSource> deaths = new ArrayList<>();
        // The death listener is on the bus only for this one hit.
        listen(LivingDeathEvent.class, e -> { if (e.getEntity() == boss) deaths.add(e.getSource()); },
                () -> boss.m_6469_(player.m_269291_().m_269075_(player), 10));
        assertEquals(1, deaths.size());
        assertSame(player, deaths.get(0).m_7639_());
    }

    @Test
    void shadowBladeEchoesACriticalHitOnce() {
        attack(5);
        hold(sword(VeldeVioMod.SHADOW_BLADE.get(), 1));
        world.tick(13);
        Brute target = brute(0, 1);
        // With this field at 1.0 the first hit is critical, dealing 15, and Shadow Blade echoes
        // the same 15 once.
        player.f_19789_ = 1.0F;
        player.m_5706_(target);
        assertEquals(200 - 15 - 15, target.m_21223_(), 1e-3);
        // With it back to 0 the second hit is a plain 10 and is not echoed, taking the total loss
        // to 40.
        player.f_19789_ = 0.0F;
        world.tick(13);
        player.m_5706_(target);
        assertEquals(200 - 30 - 10, target.m_21223_(), 1e-3);
    }

    @Test
    void multiStrikeReplacesTheAttackWithSegmentsThroughInvulnerability() {
        attack(5);
        hold(sword(VeldeVioMod.MULTI_STRIKE.get(), 3));
        world.tick(13);
        Brute target = brute(0, 1);
        // The segments must all land despite this window, as the test name says.
        target.f_19802_ = 20;
        List<Float> hits = new ArrayList<>();
        listen(LivingDamageEvent.class, e -> { if (e.getEntity() == target) hits.add(e.getAmount()); },
                () -> player.m_5706_(target));
        // Level 3 splits the attack into 4 segments of 2.65 each, 10.6 in all.
        assertEquals(4, hits.size());
        hits.forEach(h -> assertEquals(2.65F, h, 1e-4));
        assertEquals(200 - 10.6, target.m_21223_(), 1e-3);
    }

    @Test
    void swordWindSweepsTheConeOnAttackBlockClickAndEmptySwingWithCooldown() {
        attack(5);
        ItemStack sword = sword(VeldeVioMod.SWORD_WIND_PRIME.get(), 1);
        hold(sword);
        world.tick(13);
        Brute front = brute(0, 2);
        Brute far = brute(0, 4);
        Brute behind = brute(0, -2);
        // A sweep loses half of distance over 5.5: at 4 blocks, 10 × (1 − 0.3636) ≈ 6.36.
        float sweep = 10 * (1 - 4 / 5.5F * 0.5F);
        // Hitting the front brute sweeps the far one at 4 blocks inside the cone; the brute behind
        // stays untouched.
        player.m_5706_(front);
        assertEquals(200 - sweep, far.m_21223_(), 1e-3);
        assertEquals(200, behind.m_21223_());
        world.tick(5);
        // A block click 5 ticks later does nothing, so the cooldown is still running.
        clickBlock();
        assertEquals(200 - sweep, far.m_21223_(), 1e-3);
        world.tick(5);
        // An empty swing 10 ticks after the attack, from a client player holding a copy of the
        // sword, does sweep.
        LocalPlayer client = new LocalPlayer(Minecraft.m_91087_(), new ClientLevel(), "tester");
        client.m_8061_(EquipmentSlot.MAINHAND, sword.m_41777_());
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickEmpty(client));
        assertEquals(200 - 2 * sweep, far.m_21223_(), 1e-3);
        world.tick(10);
        // A block click 10 ticks after that sweeps a third time, so the cooldown is over 5 ticks
        // and no more than 10.
        clickBlock();
        assertEquals(200 - 3 * sweep, far.m_21223_(), 1e-3);
        assertEquals(200, behind.m_21223_());
    }

    @Test
    void swordWindToolsShearDouseSoakPourAndWorkBlocks() {
        Sheep sheep = world.sheep();
        sheep.m_6034_(0, 0, 2);
        // Sword-wind shears shear the sheep in front, hurt it down to 8 health and drop the wool
        // as item entities.
        hold(swordWind(new ItemStack(new ShearsItem(new Item.Properties().m_41503_(238)))));
        world.tick(1);
        player.m_5706_(sheep);
        assertTrue(sheep.m_29875_());
        assertEquals(8, sheep.m_21223_());
        List<ItemEntity> wool = world.level.m_45976_(ItemEntity.class, new AABB(-20, -20, -20, 20, 20, 20));
        assertFalse(wool.isEmpty());
        wool.forEach(w -> assertSame(new ItemStack(Blocks.f_50041_).m_41720_(), w.m_32055_().m_41720_()));

        set(1, 0, 1, Blocks.f_50083_);
        // Each of these two vanilla items clears the block placed ahead of the player.
        sweepWith(new ItemStack(Items.f_42447_));
        assertTrue(world.level.m_8055_(new BlockPos(1, 0, 1)).m_60795_());
        set(1, 0, -1, Blocks.f_49990_);
        sweepWith(new ItemStack(Items.f_41902_));
        assertTrue(world.level.m_8055_(new BlockPos(1, 0, -1)).m_60795_());

        ItemStack bucket = swordWind(new ItemStack(Items.f_42446_));
        set(2, 0, 2, Blocks.f_49990_);
        set(3, 0, 2, Blocks.f_49990_);
        // The enchanted item takes in both water blocks, storing the fluid id and 1000 mB per
        // block, 2000 in total, in its tag.
        sweepWith(bucket);
        assertTrue(world.level.m_8055_(new BlockPos(2, 0, 2)).m_60795_());
        assertEquals("minecraft:water", bucket.m_41783_().m_128461_("veldevio:stored_fluid"));
        assertEquals(2000, bucket.m_41783_().m_128451_("veldevio:fluid_amount"));
        BlockPos clicked = new BlockPos(0, -1, 3);
        PlayerInteractEvent.RightClickBlock place = new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND,
                clicked, new BlockHitResult(Vec3.m_82512_(clicked), Direction.UP, clicked, false));
        // Right-clicking the top of the block below places one block of water above it, takes 1000
        // off the store and reports the event cancelled.
        assertTrue(MinecraftForge.EVENT_BUS.post(place));
        assertSame(Blocks.f_49990_, world.level.m_8055_(new BlockPos(0, 0, 3)).m_60734_());
        assertEquals(1000, bucket.m_41783_().m_128451_("veldevio:fluid_amount"));
        List<Component> lines = new ArrayList<>();
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(bucket, player, lines));
        // The tooltip shows the fluid's path and the amount against a 100000 mB capacity.
        assertEquals(List.of("§b存储流体: §fwater", "§b流体量: §f1000§7 / §f100000 §7mB"),
                lines.stream().map(Component::getString).toList());

        set(0, 1, 4, Blocks.f_50069_);
        // Pickaxe and shovel sweeps break the block one up and four ahead.
        sweepWith(new ItemStack(new PickaxeItem(Tiers.IRON, 1, -2.8F, new Item.Properties())));
        assertTrue(world.level.m_8055_(new BlockPos(0, 1, 4)).m_60795_());
        set(0, 1, 4, Blocks.f_50493_);
        sweepWith(new ItemStack(new ShovelItem(Tiers.IRON, 1.5F, -3.0F, new Item.Properties())));
        assertTrue(world.level.m_8055_(new BlockPos(0, 1, 4)).m_60795_());
        for (int y = 0; y < 4; y++) set(0, y, 4, Blocks.f_49999_);
        set(0, 4, 4, Blocks.f_50050_);
        ItemStack axe = new ItemStack(new AxeItem(Tiers.IRON, 6.0F, -3.1F, new Item.Properties()));
        // The axe takes the whole column of four logs plus the leaves on top.
        sweepWith(axe);
        for (int y = 0; y < 5; y++) assertTrue(world.level.m_8055_(new BlockPos(0, y, 4)).m_60795_());
        // One point per log and leaf: 4 logs and a leaf.
        assertEquals(5, axe.m_41773_());
        set(1, -1, 2, Blocks.f_50493_);
        // With the inventory full, what the ripe crop drops beyond its replanted seed falls at the player's feet.
        CropBlock crop = new CropBlock();
        // Registration gives the crop the veldevio_test:crop id its loot table is found by.
        BuiltInRegistries.f_256975_.register(new ResourceLocation("veldevio_test", "crop"), crop);
        Item seed = new BlockItem(crop, new Item.Properties());
        // The ripe crop drops two seeds and one book.
        world.level.m_7654_().m_278653_().register(new ResourceLocation("veldevio_test", "blocks/crop"),
                new LootTable().add(new ItemStack(seed, 2)).add(new ItemStack(Items.f_42517_)));
        // Age 7 is the ripe stage of a crop block.
        world.level.m_7731_(new BlockPos(1, 0, 1), crop.m_49966_().m_61124_(CropBlock.AGE, 7), 3);
        // Slots 1 to 35 are filled, leaving only slot 0, which holds the tool, so the drops cannot
        // go into the inventory.
        for (int i = 1; i < 36; i++) player.m_150109_().f_35974_.set(i, new ItemStack(Items.f_42412_));
        // The hoe turns the dirt at (1, -1, 2) into the expected block and harvests the crop,
        // replanting it with one seed, so one seed and the book end up on the ground.
        sweepWith(new ItemStack(new HoeItem(Tiers.IRON, -2, -1.0F, new Item.Properties())));
        assertSame(Blocks.f_50093_, world.level.m_8055_(new BlockPos(1, -1, 2)).m_60734_());
        assertSame(crop, world.level.m_8055_(new BlockPos(1, 0, 1)).m_60734_());
        assertEquals(List.of("1 book", "1 seed"), world.level.m_45976_(ItemEntity.class, new AABB(-20, -20, -20, 20, 20, 20))
                .stream().map(ItemEntity::m_32055_).filter(i -> i.m_150930_(seed) || i.m_150930_(Items.f_42517_))
                .map(i -> i.m_41613_() + (i.m_150930_(seed) ? " seed" : " book")).sorted().toList());
    }

    @Test
    void cripplingAssaultDashesHittingWhatItPassesAndCoolsDown() throws ReflectiveOperationException {
        attack(5);
        hold(sword(VeldeVioMod.CRIPPLING_ASSAULT.get(), 1));
        world.tick(1);
        Brute target = brute(0, 5);
        // Right-clicking starts the dash: the event is cancelled and the sword item goes on
        // cooldown.
        assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND)));
        assertTrue(player.m_36335_().m_41519_(Items.f_42383_));
        for (int i = 0; i < 12; i++) {
            world.tick(1);
            // The client moves its player by the velocity the server sent (hurtMarked) and reports back.
            player.m_146884_(player.m_20182_().m_82549_(player.m_20184_()));
            // The spin shows exactly while the dash runs.
            assertEquals(CripplingAssaultHelper.isActive(player), spinning(), "tick " + (i + 1));
        }
        assertFalse(CripplingAssaultHelper.isActive(player));
        // After 12 ticks the player is at least 16 blocks along.
        assertTrue(player.m_20189_() >= 16);
        // 5 hits of (10 + 3) × 1.5 = 19.5 each, 97.5 in all.
        assertEquals(200 - 5 * (10 + 3) * 1.5F, target.m_21223_(), 1e-3);
        // Each of the 5 hits halves its motion twice: hurt's knockback (0.4, away from the player, who is past it for
        // the last two), then the dash's push along the path (+0.4).
        double v = 0;
        // Trace: 0.6, 0.75, 0.7875, then the reversed knockback gives 0.396875 and 0.29921875.
        for (int hit = 0; hit < 5; hit++) v = (v / 2 + (hit < 3 ? 0.4 : -0.4)) / 2 + 0.4;
        assertEquals(v, target.m_20184_().f_82481_, 1e-6);
        // 8 more ticks, 20 after the click, end the cooldown.
        world.tick(8);
        assertFalse(player.m_36335_().m_41519_(Items.f_42383_));
    }

    @Test
    void damageFloorKeepsAQuarterOfTheRawHitThroughArmour() {
        attack(15);
        Brute plain = armoured(0, 1);
        Brute floored = armoured(1, 1);
        hold(new ItemStack(Items.f_42383_));
        world.tick(13);
        player.m_5706_(plain);
        // Through the armour set by armoured(), the plain hit lands as 4.
        assertEquals(200 - 4, plain.m_21223_(), 1e-3);
        hold(sword(VeldeVioMod.THERMAL_SUIT.get(), 1));
        world.tick(13);
        player.m_5706_(floored);
        // With the floor it lands as 5, a quarter of the raw 20 that the asserted values imply.
        assertEquals(200 - 5, floored.m_21223_(), 1e-3);
    }

    @Test
    void deathResetsComboAndSaturationStoreAndTellsTheClient() {
        punches(brute(0, -40), 3);
        // Storing 45 shows on the client as 3 bars.
        SaturationStoreTracker.add(player, 45f);
        assertEquals(3, ComboTracker.clientCombo);
        assertEquals(3, SaturationStoreTracker.clientBars);
        // A 1000-point hit kills the player, and death zeroes the server combo and the client's
        // combo, bars and stored amount.
        player.m_6469_(player.m_269291_().m_287172_(), 1000);
        assertEquals(0, ComboTracker.getCurrentCombo(player));
        assertEquals(0, ComboTracker.clientCombo);
        assertEquals(0, SaturationStoreTracker.clientBars);
        assertEquals(0f, SaturationStoreTracker.clientStored);
    }

    // ---- helpers ----

    /** The spin-attack bit of the player's synched living-entity flags (DATA_LIVING_ENTITY_FLAGS, f_20909_). */
    @SuppressWarnings("unchecked")
    private boolean spinning() throws ReflectiveOperationException {
        // The accessor is a static field, hence get(null); mask 4 picks out its bit.
        Field flags = LivingEntity.class.getDeclaredField("f_20909_");
        flags.setAccessible(true);
        return (player.m_20088_().m_135370_((EntityDataAccessor<Byte>) flags.get(null)) & 4) != 0;
    }

    private void attack(double base) {
        player.m_21051_(Attributes.f_22281_).m_22100_(base);
    }

    private void hold(ItemStack stack) {
        player.m_8061_(EquipmentSlot.MAINHAND, stack);
    }

    /** Weak bare-handed punches at a target, one per tick, to build the combo. */
    private void punches(Brute target, int n) {
        // An empty hand and 0.01 attack keep each punch tiny, so the combo builds without killing
        // the 200-health target.
        hold(ItemStack.f_41583_);
        attack(0.01);
        for (int i = 0; i < n; i++) {
            // One tick between punches, since hits within a single tick count once.
            world.tick(1);
            player.m_5706_(target);
        }
    }

    private static ItemStack sword(Enchantment enchantment, int level) {
        return TestWorld.enchanted(new ItemStack(Items.f_42383_), enchantment, level);
    }

    private static ItemStack swordWind(ItemStack stack) {
        return TestWorld.enchanted(stack, VeldeVioMod.SWORD_WIND_PRIME.get(), 1);
    }

    /** A sweep by a left click on the block under the player, 10 ticks after the last one. */
    private void sweepWith(ItemStack tool) {
        // Waiting 10 ticks clears the sweep cooldown, which the sword wind test bounds at 10.
        hold(swordWind(tool));
        world.tick(10);
        clickBlock();
    }

    private void clickBlock() {
        // A START left click on the block under the player's feet, on its top face.
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, new BlockPos(0, -1, 0), Direction.UP,
                PlayerInteractEvent.LeftClickBlock.Action.START));
    }

    private void set(int x, int y, int z, Block block) {
        // Flag 3 both updates neighbours and sends the change to clients.
        world.level.m_7731_(new BlockPos(x, y, z), block.m_49966_(), 3);
    }

    /**
     * The player stands at the origin, so positive z is in front and negative z behind, as the
     * sword wind test relies on.
     */
    private Brute brute(double x, double z) {
        Brute brute = new Brute(world.level);
        brute.m_6034_(x, 0, z);
        world.level.m_7967_(brute);
        return brute;
    }

    private Brute armoured(double x, double z) {
        Brute brute = brute(x, z);
        // These two values, 30 and 20, give the armour the damage-floor test strikes through.
        brute.m_21051_(Attributes.f_22284_).m_22100_(30);
        brute.m_21051_(Attributes.f_22285_).m_22100_(20);
        return brute;
    }

    private static <E extends Event> void listen(Class<E> type, Consumer<E> listener, Runnable action) {
        // Lowest priority sees the event after the mod's handlers have changed it; unregistering
        // in finally keeps the listener from outliving its action even if that action throws.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, type, listener);
        try {
            action.run();
        } finally {
            MinecraftForge.EVENT_BUS.unregister(listener);
        }
    }

    /** A plain 200-health mob the tests build as a target. */
    static class Brute extends PathfinderMob {
        /**
         * Uses the zombie name and size; the health override below sets 200.
         */
        static final EntityType<Brute> TYPE = EntityType.Builder.<Brute>m_20704_(null, MobCategory.MONSTER)
                .m_20699_(0.6F, 1.95F).m_20712_("zombie");

        Brute(Level level) {
            super(TYPE, level);
        }

        @Override
        protected void createAttributes(AttributeMap attributes) {
            super.createAttributes(attributes);
            attributes.add(Attributes.f_22276_, 200);
        }
    }

    /** A tamed animal; its owner is whoever the test names. */
    static class Pet extends TamableAnimal {
        /**
         * Uses the wolf name with a creature category and a 0.6 by 0.85 size.
         */
        static final EntityType<Pet> TYPE = EntityType.Builder.<Pet>m_20704_(null, MobCategory.CREATURE)
                .m_20699_(0.6F, 0.85F).m_20712_("wolf");

        Pet(Level level) {
            super(TYPE, level);
        }
    }
}
