/*
 * Gives players books of this mod's enchantments by two routes, both driven by Forge events on the
 * server. Opening an enchanting menu stores a per-player list of hashes of the enchanted stacks
 * then held. Closing it removes that list and rolls a small chance for each enchanted stack that
 * wasn't in it, handing any book straight to the player. A mob marked as Enemy that is killed by a
 * player, directly or through a projectile or an entity tagged with its owner, rolls for a book
 * dropped at the mob. Both routes draw from lazily built pools and build single-enchantment books
 * the same way.
 */
package com.veldevio.event;

import com.veldevio.VeldeVioMod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The annotation registers the static handlers below on the Forge event bus for this mod id.
 */
@Mod.EventBusSubscriber(modid = "veldevio")
public class EnchantmentObtainHandler {

    /**
     * This is the chance for each newly enchanted stack at table close. It is tried only after the
     * rare roll fails, with a separate draw, so the real chance is (1 − 0.00012) × 0.001 ≈
     * 0.0009999.
     */
    private static final double OBTAIN_CHANCE = 0.001;
    /**
     * This is the chance for each eligible kill, also tried only after a failed rare roll, so the
     * real chance is (1 − 0.00012) × 0.0012 ≈ 0.0011999.
     */
    private static final double MOB_DROP_CHANCE = 0.0012;
    /**
     * Both routes use this chance. Its draw comes first, so a rare book rules out a common one for
     * the same stack or kill.
     */
    private static final double RARE_BOOK_CHANCE = 0.00012;
    /**
     * It is checked before both other rolls on a kill of the matching type. When it fails, the
     * kill still gets the usual rare and common rolls.
     */
    private static final double DAEDALUS_ELDER_GUARDIAN_DROP_CHANCE = 0.10;

    /**
     * The common pool holds 26 enchantments. It is filled on first use, so the suppliers are read
     * only when a handler first needs the list, not at class load.
     */
    private static volatile List<Enchantment> veldeVioEnchantments = null;
    
    private static volatile List<Enchantment> rareVeldeVioEnchantments = null;

    /**
     * Besides supplying books, this pool decides which enchanted stacks are skipped at table
     * close.
     */
    private static List<Enchantment> getVeldeVioEnchantments() {
        if (veldeVioEnchantments == null) {
            veldeVioEnchantments = List.of(
                    VeldeVioMod.MULTI_STRIKE.get(),
                    VeldeVioMod.MULTI_SHOT.get(),
                    VeldeVioMod.SPLIT_FLIGHT.get(),
                    VeldeVioMod.SWORD_WIND_PRIME.get(),
                    VeldeVioMod.THUNDER_FIRE_PRIME.get(),
                    VeldeVioMod.FLAME_STORM_PRIME.get(),
                    VeldeVioMod.RUSH.get(),
                    VeldeVioMod.LETHAL_STRIKE.get(),
                    VeldeVioMod.CRESCENDO.get(),
                    VeldeVioMod.WEAKNESS_SENSE.get(),
                    VeldeVioMod.THERMAL_SUIT.get(),
                    VeldeVioMod.SUMMONER_WRATH.get(),
                    VeldeVioMod.VILE_ACCELERATION.get(),
                    VeldeVioMod.SPEED_TRIGGER.get(),
                    VeldeVioMod.VIGILANTE_FERVOR.get(),
                    VeldeVioMod.PRIMED_SHRED.get(),
                    VeldeVioMod.SERRATION.get(),
                    VeldeVioMod.HEAVY_CALIBER.get(),
                    VeldeVioMod.SEMI_RIFLE_CANNONADE.get(),
                    VeldeVioMod.SPECTRAL_SERRATION.get(),
                    VeldeVioMod.LOKI_INVISIBILITY.get(),
                    VeldeVioMod.PRIMED_MAGAZINE_WARP.get(),
                    VeldeVioMod.PRIMED_FAST_HANDS.get(),
                    VeldeVioMod.PRIMED_CHAMBER.get(),
                    VeldeVioMod.ABUNDANT_MUNITIONS.get(),
                    VeldeVioMod.PRIMARY_CROSSHAIR.get()
            );
        }
        return veldeVioEnchantments;
    }

    /**
     * The rare pool holds five entries and feeds the 0.012% roll on both routes. It is not
     * consulted when deciding which stacks to skip at table close.
     */
    private static List<Enchantment> getRareVeldeVioEnchantments() {
        if (rareVeldeVioEnchantments == null) {
            rareVeldeVioEnchantments = List.of(
                    VeldeVioMod.SHADOW_BLADE.get(),
                    VeldeVioMod.TRUTH_WHISPER.get(),
                    VeldeVioMod.TEMPERED_SKIN.get(),
                    VeldeVioMod.VOID_GRASP.get(),
                    VeldeVioMod.CRIPPLING_ASSAULT.get()
            );
        }
        return rareVeldeVioEnchantments;
    }

    // Per player: hashes of the item and tag of each enchanted stack seen when the table was opened
    private static final Map<UUID, List<Integer>> INVENTORY_SNAPSHOTS = new ConcurrentHashMap<>();

    /**
     * Runs for every opened container but acts only for enchanting menus opened by a server
     * player. The snapshot it stores is what onContainerClose compares against.
     */
    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!(event.getContainer() instanceof EnchantmentMenu)) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        List<Integer> snapshot = new ArrayList<>();
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            // Only enchanted, non-empty stacks are recorded; an enchanted stack missing from the
            // snapshot counts as newly enchanted when the table closes.
            if (!stack.m_41619_() && stack.m_41793_()) {
                snapshot.add(Objects.hash(stack.m_41720_(), stack.m_41783_()));
            }
        }

        // Replaces any earlier snapshot for the same player, so opening twice without a close
        // keeps only the latest.
        INVENTORY_SNAPSHOTS.put(player.m_20148_(), snapshot);
        VeldeVioMod.LOGGER.debug("[附魔获得] 玩家 {} 打开附魔台，已记录 {} 个附魔物品",
                player.m_7755_().getString(), snapshot.size());
    }

    /**
     * Each newly enchanted stack rolls on its own, so enchanting three items in one visit gives
     * three sets of rolls.
     */
    @SubscribeEvent
    public static void onContainerClose(PlayerContainerEvent.Close event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!(event.getContainer() instanceof EnchantmentMenu)) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        UUID playerUUID = player.m_20148_();
        // Removing the snapshot, rather than reading it, means one snapshot serves one close. A
        // close with no matching open stops at the null check.
        List<Integer> snapshot = INVENTORY_SNAPSHOTS.remove(playerUUID);

        if (snapshot == null) return;

        List<Enchantment> veldeVioEnchants = getVeldeVioEnchantments();

        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);

            if (stack.m_41619_() || !stack.m_41793_()) continue;

            // Item and tag are compared against every stack seen at opening, so an enchanted stack
            // moved to another slot, or put in the table and taken back, is skipped while a newly
            // enchanted stack counts as new.
            if (snapshot.contains(Objects.hash(stack.m_41720_(), stack.m_41783_()))) continue;

            boolean hasVeldeVio = false;

            // A stack that has any common-pool enchantment above level zero is skipped without a
            // roll. Rare-pool enchantments are not checked here.
            for (Enchantment re : veldeVioEnchants) {
                if (EnchantmentHelper.m_44843_(re, stack) > 0) {
                    hasVeldeVio = true;
                    break;
                }
            }

            if (hasVeldeVio) continue;

            // These are two separate draws: the first is tested against 0.00012, and only if it
            // fails is a fresh one tested against 0.001. Books from this route keep random levels.
            if (player.m_217043_().m_188500_() < RARE_BOOK_CHANCE) {
                ItemStack book = createRandomBook(player.m_217043_(), getRareVeldeVioEnchantments(), false);
                giveTriggeredBook(player, book, "0.012%");
            } else if (player.m_217043_().m_188500_() < OBTAIN_CHANCE) {
                ItemStack book = createRandomVeldeVioBook(player.m_217043_());
                giveTriggeredBook(player, book, "0.1%");
            }
        }
    }

    /**
     * The order matters: the level check comes first, then target eligibility, then the killer
     * lookup, so deaths that aren't eligible skip the owner search.
     */
    @SubscribeEvent
    public static void onLivingDeathMobDrop(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        LivingEntity target = event.getEntity();

        if (!isEligibleMobDropTarget(target)) {
            return;
        }

        Player killer = getKillingPlayer(event);
        if (killer == null) return;

        // A 10% roll for the entity type tested here drops a level-1 book and returns, skipping
        // the other rolls for that kill.
        if (target.m_6095_() == EntityType.f_20563_
                && killer.m_217043_().m_188500_() < DAEDALUS_ELDER_GUARDIAN_DROP_CHANCE) {
            ItemStack daedalusBook = EnchantedBookItem.m_41161_(
                    new EnchantmentInstance(VeldeVioMod.DAEDALUS_STORMBOW.get(), 1));
            target.m_19983_(daedalusBook);
            VeldeVioMod.LOGGER.info("[附魔获得] 玩家 {} 击杀远古守卫者掉落了代达罗斯风暴弓附魔书！概率 10%",
                    killer.m_7755_().getString());
            return;
        }

        ItemStack book = null;
        String chanceText = null;

        // Kill books are always level 1 because forceLevelOne is true. The chance text only feeds
        // the log.
        if (killer.m_217043_().m_188500_() < RARE_BOOK_CHANCE) {
            book = createRandomBook(killer.m_217043_(), getRareVeldeVioEnchantments(), true);
            chanceText = "0.012%";
        } else if (killer.m_217043_().m_188500_() < MOB_DROP_CHANCE) {
            book = createRandomVeldeVioBook(killer.m_217043_(), true);
            chanceText = "0.12%";
        }

        if (book == null) return;

        // Reads the book back to fill the log. A null here means nothing is dropped.
        EnchantmentInstance enchantment = getSingleBookEnchantment(book);
        if (enchantment == null) return;

        target.m_19983_(book);
        VeldeVioMod.LOGGER.info("[附魔获得] 玩家 {} 击杀 {} 掉落了 {} (等级 {})！概率 {}",
                killer.m_7755_().getString(),
                target.m_6095_().m_147048_(),
                enchantment.f_44947_.m_44704_(),
                enchantment.f_44948_,
                chanceText);
    }

    /**
     * Players that implement Enemy are still excluded, so player deaths never drop books.
     */
    private static boolean isEligibleMobDropTarget(LivingEntity living) {
        return living instanceof Enemy && !(living instanceof Player);
    }

    /**
     * Tries four sources in order and returns the first player found. These are the causing entity
     * itself, the causing entity as a projectile owned by a player, the direct entity as such a
     * projectile, and an owner UUID saved in the direct entity's persistent data. Returns null
     * when none match.
     */
    private static Player getKillingPlayer(LivingDeathEvent event) {
        Entity sourceEntity = event.getSource().m_7639_();

        if (sourceEntity instanceof Player player) {
            return player;
        }

        if (sourceEntity instanceof Projectile projectile && projectile.m_19749_() instanceof Player player) {
            return player;
        }

        Entity directEntity = event.getSource().m_7640_();

        if (directEntity instanceof Projectile projectile && projectile.m_19749_() instanceof Player player) {
            return player;
        }

        if (directEntity != null && directEntity.m_9236_() instanceof ServerLevel serverLevel) {
            CompoundTag tag = directEntity.getPersistentData();
            try {
                UUID uuid = null;
                // The "shooter" key is tried before "Owner". With neither key there is no owner to
                // look up, and the method returns null.
                if (tag.m_128403_("shooter")) {
                    uuid = tag.m_128342_("shooter");
                } else if (tag.m_128403_("Owner")) {
                    uuid = tag.m_128342_("Owner");
                }
                if (uuid == null) return null;
                // Looks the UUID up among the server level's entities. An owner that isn't found,
                // or isn't a player, falls through to null.
                Entity owner = serverLevel.m_8791_(uuid);
                if (owner instanceof Player player) {
                    return player;
                }
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    private static ItemStack createRandomVeldeVioBook(RandomSource random) {
        return createRandomVeldeVioBook(random, false);
    }

    /**
     * Passing false for forceLevelOne keeps the random level. The one-argument form passes false
     * for table-close books.
     */
    private static ItemStack createRandomVeldeVioBook(RandomSource random, boolean forceLevelOne) {
        return createRandomBook(random, getVeldeVioEnchantments(), forceLevelOne);
    }

    private static ItemStack createRandomBook(RandomSource random, List<Enchantment> enchantments, boolean forceLevelOne) {
        // An index drawn with the list size as its bound picks one pool entry, for example with a
        // bound of 26 for the common pool.
        Enchantment selected = enchantments.get(random.m_188503_(enchantments.size()));
        int maxLevel = selected.m_6586_();
        // With a max level of 3, the bound-3 draw gives 0–2 and the +1 maps it to 1–3. A max level
        // of 1 or below, or forceLevelOne, gives level 1.
        int level = forceLevelOne || maxLevel <= 1 ? 1 : random.m_188503_(maxLevel) + 1;

        ItemStack book = new ItemStack(Items.f_42690_);
        ListTag stored = new ListTag();
        CompoundTag entry = new CompoundTag();
        // The book stores one entry under StoredEnchantments, with the registry id as a string and
        // the level as a short. getSingleBookEnchantment reads this same layout back.
        entry.m_128359_("id", BuiltInRegistries.f_256876_.m_7981_(selected).toString());
        entry.m_128376_("lvl", (short) level);
        stored.add(entry);
        book.m_41784_().m_128365_("StoredEnchantments", stored);
        return book;
    }

    /**
     * Drops the book at the player when the inventory can't take it, then logs and shows a message
     * naming the enchantment and level.
     */
    private static void giveTriggeredBook(ServerPlayer player, ItemStack book, String chanceText) {
        EnchantmentInstance enchantment = getSingleBookEnchantment(book);
        if (enchantment == null) return;

        boolean inserted = player.m_150109_().m_36054_(book);

        if (!inserted) {
            player.m_36176_(book, false);
        }

        VeldeVioMod.LOGGER.info("[附魔获得] 玩家 {} 通过附魔获得了 {} (等级 {})！概率 {}",
                player.m_7755_().getString(),
                enchantment.f_44947_.m_44704_(),
                enchantment.f_44948_,
                chanceText);

        player.m_240418_(Component.m_237113_(
                "§d⚔ 极低概率触发！你获得了 §6"
                        + getEnchantmentName(enchantment.f_44947_, enchantment.f_44948_)
                        + " §d附魔书！"), true);
    }

    /**
     * Returns the first enchantment of a stack, or null. The helper's map is tried first; if it is
     * empty, the first compound of the StoredEnchantments list is read (NBT type 9 is a list, 10 a
     * compound).
     */
    private static EnchantmentInstance getSingleBookEnchantment(ItemStack stack) {
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(stack);
        if (enchantments.isEmpty()) {
            CompoundTag tag = stack.m_41783_();

            if (tag != null && tag.m_128425_("StoredEnchantments", 9)) {
                ListTag stored = tag.m_128437_("StoredEnchantments", 10);
                if (stored.isEmpty()) return null;

                CompoundTag first = stored.m_128728_(0);
                Enchantment enchantment = BuiltInRegistries.f_256876_.m_7745_(new ResourceLocation(first.m_128461_("id")));
                // An id not found in the enchantment registry gives null, so such a book is
                // neither dropped nor given.
                if (enchantment == null) return null;

                return new EnchantmentInstance(enchantment, first.m_128451_("lvl"));
            }

            return null;
        }

        Map.Entry<Enchantment, Integer> entry = enchantments.entrySet().iterator().next();
        return new EnchantmentInstance(entry.getKey(), entry.getValue());
    }

    /**
     * Maps an enchantment's description id to a display name, and ids not listed show the raw id.
     * A Roman numeral is added only when the max level exceeds 1.
     */
    private static String getEnchantmentName(Enchantment ench, int level) {
        String baseName = switch (ench.m_44704_()) {
            case "enchantment.veldevio.multi_strike" -> "多重打击";
            case "enchantment.veldevio.multi_shot" -> "多重射击";
            case "enchantment.veldevio.split_flight" -> "分裂飞行";
            case "enchantment.veldevio.shadow_blade" -> "刃影";
            case "enchantment.veldevio.truth_whisper" -> "真理密语";
            case "enchantment.veldevio.rush" -> "急进猛突";
            case "enchantment.veldevio.lethal_strike" -> "致命一击";
            case "enchantment.veldevio.crescendo" -> "渐强";
            case "enchantment.veldevio.weakness_sense" -> "弱点感应";
            case "enchantment.veldevio.crippling_assault" -> "致残突袭";
            case "enchantment.veldevio.thermal_suit" -> "保温服";
            case "enchantment.veldevio.tempered_skin" -> "钢化皮肤";
            case "enchantment.veldevio.summoner_wrath" -> "召唤师之怒";
            case "enchantment.veldevio.void_grasp" -> "虚空之握";
            case "enchantment.veldevio.sword_wind_prime" -> "剑风Prime";
            case "enchantment.veldevio.thunder_fire_prime" -> "雷火Prime";
            case "enchantment.veldevio.flame_storm_prime" -> "烈焰风暴Prime";
            case "enchantment.veldevio.metal_auger" -> "合金钻头";
            case "enchantment.veldevio.abundant_munitions" -> "充沛军需";
            case "enchantment.veldevio.primary_crosshair" -> "主要准星";
            default -> ench.m_44704_();
        };

        if (ench.m_6586_() > 1) {
            return baseName + " " + toRoman(level);
        }

        return baseName;
    }

    /**
     * Covers levels 1–5, and other values fall back to decimal, so 7 gives "7".
     */
    private static String toRoman(int n) {
        return switch (n) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> String.valueOf(n);
        };
    }
}
