/*
 * Carries a ranged weapon's loot enchantment levels from a hit through to the target's death.
 * markTaczHit stores the shooter's UUID, an expiry time and the looting, knowledge, capturing and
 * scavenger levels in the target's persistent data. At death, onLootingLevel only raises the
 * looting level and leaves the mark in place, and onLivingDrops then applies capturing, scavenger
 * and knowledge in that order before erasing it. Both handlers read the mark through
 * getValidContext, which rejects expired marks, kills credited to another player and shooters not
 * found in the target's level.
 */
package com.veldevio.compat.tacz;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LootingLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.minecraftforge.registries.ForgeRegistries;

public class TaczLootEnchantmentHandler {
    /**
     * Namespaced keys keep these entries apart from other tags in the same persistent data
     * compound.
     */
    private static final String TAG_PLAYER = "veldevio:tacz_loot_player";
    private static final String TAG_UNTIL = "veldevio:tacz_loot_until";
    private static final String TAG_LOOTING = "veldevio:tacz_looting";
    private static final String TAG_KNOWLEDGE = "veldevio:tacz_apoth_knowledge";
    private static final String TAG_CAPTURING = "veldevio:tacz_apoth_capturing";
    private static final String TAG_SCAVENGER = "veldevio:tacz_apoth_scavenger";
    private static final String TAG_SCAVENGER_ACTIVE = "veldevio:tacz_scavenger_active";
    /**
     * A mark stays valid for 200 ticks, so a hit at game time 1000 expires at 1200, is still
     * accepted at 1200 and is rejected from 1201.
     */
    private static final long HIT_TTL_TICKS = 200L;
    /**
     * Resolved lazily and cached, and it stays null while lookup fails, so the lookup is retried
     * on each call.
     */
    private static Method dropFromLootTableMethod;

    // Remembers the shooter and the weapon's loot enchantment levels on the target for a short time
    public static void markTaczHit(Player player, LivingEntity target, ItemStack weapon) {
        if (player == null || target == null || weapon == null || weapon.m_41619_()) {
            return;
        }
        if (player.m_9236_().m_5776_() || target.m_9236_().m_5776_()) {
            return;
        }
        if (!TaczRangedEnchantmentHelper.isLikelyTaczWeapon(weapon)) {
            return;
        }

        int looting = EnchantmentHelper.m_44843_(Enchantments.f_44982_, weapon);
        int knowledge = getEnchantmentLevel(weapon, "apotheosis", "knowledge");
        int capturing = getEnchantmentLevel(weapon, "apotheosis", "capturing");
        int scavenger = getEnchantmentLevel(weapon, "apotheosis", "scavenger");
        // Nothing is written when all four levels are zero, so any earlier mark on the target is
        // left intact.
        if (looting <= 0 && knowledge <= 0 && capturing <= 0 && scavenger <= 0) {
            return;
        }

        // Each qualifying hit overwrites the whole mark, so the latest enchanted shot, from
        // whichever player, decides the levels and restarts the expiry.
        CompoundTag data = target.getPersistentData();
        data.m_128362_(TAG_PLAYER, player.m_20148_());
        data.m_128356_(TAG_UNTIL, target.m_9236_().m_46467_() + HIT_TTL_TICKS);
        data.m_128405_(TAG_LOOTING, looting);
        data.m_128405_(TAG_KNOWLEDGE, knowledge);
        data.m_128405_(TAG_CAPTURING, capturing);
        data.m_128405_(TAG_SCAVENGER, scavenger);
    }

    /**
     * Runs at highest priority so later listeners see the raised looting level.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLootingLevel(LootingLevelEvent event) {
        LivingEntity target = event.getEntity();
        if (target == null || target.m_9236_().m_5776_()) {
            return;
        }

        LootContext context = getValidContext(target, event.getDamageSource());
        // The mark is not cleared here, because onLivingDrops still needs it for the other
        // enchantments.
        if (context == null || context.looting <= 0) {
            return;
        }

        // Max keeps any higher level already set, so an event level of 3 with stored looting 2
        // stays 3.
        event.setLootingLevel(Math.max(event.getLootingLevel(), context.looting));
    }

    /**
     * Lowest priority lets it act on drops that other listeners have already added, and knowledge
     * then converts those too.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLivingDrops(LivingDropsEvent event) {
        LivingEntity target = event.getEntity();
        if (target == null || target.m_9236_().m_5776_()) {
            return;
        }

        LootContext context = getValidContext(target, event.getSource());
        if (context == null) {
            return;
        }

        applyCapturing(event, context);
        applyScavenger(event, context);
        applyKnowledge(event, context);
        // Clearing after use means one mark serves one death.
        clearLootContext(target);
    }

    private static void applyCapturing(LivingDropsEvent event, LootContext context) {
        // Players never yield spawn eggs, and the same player exclusion guards the other extras
        // below.
        if (context.capturing <= 0 || context.target instanceof Player) {
            return;
        }

        // The chance is level / 250 against a uniform float, so level 3 drops an egg 1.2% of the
        // time.
        if (context.player.m_217043_().m_188501_() >= context.capturing / 250.0F) {
            return;
        }

        SpawnEggItem egg = ForgeSpawnEggItem.fromEntityType(context.target.m_6095_());
        // Entity types without a spawn egg drop nothing extra.
        if (egg == null) {
            return;
        }

        ItemEntity item = new ItemEntity(
                context.target.m_9236_(),
                context.target.m_20185_(),
                context.target.m_20186_(),
                context.target.m_20189_(),
                new ItemStack(egg)
        );
        event.getDrops().add(item);
    }

    // Rolls the target's loot table a second time and adds the result to the drops
    private static void applyScavenger(LivingDropsEvent event, LootContext context) {
        if (context.scavenger <= 0 || context.target instanceof Player) {
            return;
        }

        // The chance is in tenths of a percent, so level 3 gives 75, and a roll of 0..999 below 75
        // succeeds 7.5% of the time.
        int chanceTimes10 = Math.max(0, context.scavenger * 25);
        if (context.player.m_217043_().m_188503_(1000) >= chanceTimes10) {
            return;
        }

        CompoundTag data = context.target.getPersistentData();
        // This flag blocks a second scavenger roll on the same entity while its loot table is
        // being re-run.
        if (data.m_128471_(TAG_SCAVENGER_ACTIVE)) {
            return;
        }

        data.m_128379_(TAG_SCAVENGER_ACTIVE, true);
        Collection<ItemEntity> capturedDrops = new ArrayList<>();
        // Swaps in an empty capture list so items spawned by the re-roll are collected instead of
        // being placed in the world, and the previous list is restored in finally.
        Collection<ItemEntity> previousCapture = context.target.captureDrops(capturedDrops);
        try {
            invokeDropFromLootTable(context.target, context.source, true);
            if (!capturedDrops.isEmpty()) {
                event.getDrops().addAll(capturedDrops);
            }
        } finally {
            // Runs even if the re-roll throws, so the entity's capture list and flag do not stay
            // swapped.
            context.target.captureDrops(previousCapture);
            data.m_128473_(TAG_SCAVENGER_ACTIVE);
        }
    }

    // Converts all drops into experience
    private static void applyKnowledge(LivingDropsEvent event, LootContext context) {
        if (context.knowledge <= 0 || context.target instanceof Player) {
            return;
        }

        // Counts items, not entities, so a stack of 2 and a stack of 3 give 5, and with knowledge
        // 2 that becomes 5 × 2 × 25 = 250 experience in one orb.
        int count = 0;
        for (ItemEntity item : event.getDrops()) {
            if (item == null || item.m_32055_().m_41619_()) {
                continue;
            }
            count += item.m_32055_().m_41613_();
        }
        if (count <= 0) {
            return;
        }

        // Every drop is removed, including capturing eggs, scavenger extras and other listeners'
        // additions, before the experience is spawned.
        event.getDrops().clear();
        int xp = count * context.knowledge * 25;
        context.target.m_9236_().m_7967_(new ExperienceOrb(
                context.target.m_9236_(),
                context.target.m_20185_(),
                context.target.m_20186_(),
                context.target.m_20189_(),
                xp
        ));
    }

    private static LootContext getValidContext(LivingEntity target, DamageSource source) {
        CompoundTag data = target.getPersistentData();
        // A missing mark, or one past its expiry, yields no context.
        if (!data.m_128403_(TAG_PLAYER) || data.m_128454_(TAG_UNTIL) < target.m_9236_().m_46467_()) {
            return null;
        }

        UUID playerId = data.m_128342_(TAG_PLAYER);
        // A killing blow credited to a different player voids the mark, while non-player and null
        // sources pass.
        if (source != null && source.m_7639_() instanceof Player sourcePlayer && !sourcePlayer.m_20148_().equals(playerId)) {
            return null;
        }

        if (target.m_9236_() instanceof ServerLevel serverLevel) {
            // The shooter must be found in the target's own level, or nothing applies.
            Player player = serverLevel.m_46003_(playerId);
            if (player == null) {
                return null;
            }
            return new LootContext(
                    player,
                    target,
                    source,
                    data.m_128451_(TAG_LOOTING),
                    data.m_128451_(TAG_KNOWLEDGE),
                    data.m_128451_(TAG_CAPTURING),
                    data.m_128451_(TAG_SCAVENGER)
            );
        }

        // Non-server levels never produce a context.
        return null;
    }

    /**
     * The scavenger flag is left alone here, because applyScavenger removes it itself.
     */
    private static void clearLootContext(LivingEntity target) {
        CompoundTag data = target.getPersistentData();
        data.m_128473_(TAG_PLAYER);
        data.m_128473_(TAG_UNTIL);
        data.m_128473_(TAG_LOOTING);
        data.m_128473_(TAG_KNOWLEDGE);
        data.m_128473_(TAG_CAPTURING);
        data.m_128473_(TAG_SCAVENGER);
    }

    private static int getEnchantmentLevel(ItemStack stack, String namespace, String path) {
        Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(namespace, path));
        // An enchantment missing from the registry reads as level 0, so its effect is simply off.
        return enchantment == null ? 0 : EnchantmentHelper.m_44843_(enchantment, stack);
    }

    private static void invokeDropFromLootTable(LivingEntity target, DamageSource source, boolean recentlyHit) {
        try {
            Method method = getDropFromLootTableMethod();
            if (method != null) {
                // Any lookup or invocation failure is swallowed, so the re-roll then adds nothing.
                method.invoke(target, source, recentlyHit);
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
    }

    // Tries the deobfuscated name first, then the SRG name
    private static Method getDropFromLootTableMethod() {
        if (dropFromLootTableMethod != null) {
            return dropFromLootTableMethod;
        }
        try {
            dropFromLootTableMethod = LivingEntity.class.getDeclaredMethod(
                    "dropFromLootTable",
                    DamageSource.class,
                    boolean.class
            );
            dropFromLootTableMethod.setAccessible(true);
            return dropFromLootTableMethod;
        } catch (ReflectiveOperationException ignored) {
            try {
                dropFromLootTableMethod = ObfuscationReflectionHelper.findMethod(
                        LivingEntity.class,
                        "m_7625_",
                        DamageSource.class,
                        boolean.class
                );
                dropFromLootTableMethod.setAccessible(true);
                return dropFromLootTableMethod;
            } catch (RuntimeException ignoredAgain) {
                // Both lookups failed, and returning null makes the caller skip the re-roll.
                return null;
            }
        }
    }

    /**
     * Snapshot of a validated mark plus the resolved shooter and damage source, handed to each
     * apply step.
     */
    private record LootContext(Player player, LivingEntity target, DamageSource source, int looting, int knowledge,
                               int capturing, int scavenger) {
    }
}
