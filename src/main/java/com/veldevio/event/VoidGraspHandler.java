/*
 * Gives a player whose VOID_GRASP level is above zero a ring of orbs that take weapons from nearby
 * Enemy mobs and hostile players and then shoot at a focused or nearest target. Orb state lives in
 * the player's persistent data under TAG_ORBS; onPlayerTick scans for a disarm every tenth tick,
 * spawns or reuses one orb entity per active entry, and fires orbs on a staggered 20 tick cycle.
 * Each orb shot goes through dealOrbDamage, which marks the target with the TAG_VOID_GRASP_*
 * entries and then calls m_6469_. The three damage handlers recognise that mark, undo
 * cancellation, reset hurt timers, cap the hurt amount at the raw value and compute the final
 * amount from armor and bonuses. After the hit, any shortfall is applied again through a reflected
 * combat-health manager, actuallyHurt or a direct health write, and the marks are removed in a
 * finally block so only that one call sees them.
 */
package com.veldevio.event;

import com.veldevio.VeldeVioMod;
import com.veldevio.effect.VoidAnomalyTracker;
import com.veldevio.entity.VoidGraspOrbEntity;
import com.veldevio.mixin.LivingEntityAccessor;
import com.veldevio.util.DamageOwnerHelper;
import com.veldevio.util.EnchantDisableHelper;
import com.veldevio.util.PlayerEnchantmentHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class VoidGraspHandler {
    /**
     * Each list entry is a compound that may hold "Weapon" (a saved item stack) and OrbId (the
     * UUID of its spawned orb entity); an entry without "Weapon" is an empty orb that a later
     * disarm can fill.
     */
    private static final String TAG_ORBS = "veldevio:void_grasp_orbs";
    /**
     * Set on every target a disarm picks, even when nothing was taken, and findDisarmTarget
     * filters it out, so a mob is disarmed at most once.
     */
    private static final String TAG_DISARMED = "veldevio:void_grasp_disarmed";
    private static final String TAG_ORB_ID = "OrbId";
    /**
     * The focus pair is a target UUID plus the game time up to which it stays valid;
     * getFocusedTarget clears both once that time has passed.
     */
    private static final String TAG_FOCUS_TARGET = "veldevio:void_grasp_focus_target";
    private static final String TAG_FOCUS_UNTIL = "veldevio:void_grasp_focus_until";

    /**
     * Subtracted through m_6756_ on each successful disarm, and also the amount f_36079_ must
     * reach before a disarm is attempted.
     */
    private static final int EXPERIENCE_COST = 500;
    private static final int DISARM_SCAN_INTERVAL_TICKS = 10;
    private static final int ORB_FIRE_INTERVAL_TICKS = 20;
    private static final int ATTACK_RANGE = 24;
    private static final int FOCUS_DURATION_TICKS = 100;
    /**
     * Both tables are indexed by level minus one, clamped, so level 1 gives 8 orbs and a 12 block
     * disarm radius and level 5 or above gives 16 orbs and 32 blocks.
     */
    private static final int[] MAX_ORBS_BY_LEVEL = {8, 10, 12, 14, 16};
    private static final double[] RANGE_BY_LEVEL = {12.0D, 16.0D, 20.0D, 24.0D, 32.0D};
    /**
     * The health-based part of a shot is maxHealth * 0.001 per started 20 health step, capped at
     * maxHealth * 0.003; see dealOrbDamage for worked numbers.
     */
    private static final double BASE_DAMAGE_RATE = 0.001D;
    private static final double HEALTH_STEP = 20.0D;
    private static final double MAX_HEALTH_DAMAGE_RATE = 0.003D;
    /**
     * Used as a floor twice, once on the raw shot and once on the final damage after armor and
     * bonuses.
     */
    private static final float MIN_FINAL_DAMAGE = 5.0F;
    /**
     * These target tags exist only while dealOrbDamage runs one hit; TAG_VOID_GRASP_DAMAGE is also
     * set on the player for that window so isVoidGraspDamage can recognise the source.
     */
    private static final String TAG_VOID_GRASP_DAMAGE = "veldevio:void_grasp_damage";
    private static final String TAG_VOID_GRASP_RAW_DAMAGE = "veldevio:void_grasp_raw_damage";
    private static final String TAG_VOID_GRASP_FINAL_DAMAGE = "veldevio:void_grasp_final_damage";
    private static final String TAG_VOID_GRASP_EXPECTED_FINAL_DAMAGE = "veldevio:void_grasp_expected_final_damage";
    private static final String TAG_VOID_GRASP_COMBAT_HEALTH_BEFORE = "veldevio:void_grasp_combat_health_before";
    /**
     * Shared re-entry guard for both compensation paths, so an actuallyHurt call made while
     * patching cannot start another patch on the same target.
     */
    private static final String TAG_VOID_GRASP_LEGENDARY_PATCHING = "veldevio:void_grasp_legendary_patching";
    /**
     * Compared against the target's runtime class name to choose the actuallyHurt compensation
     * path.
     */
    private static final String LEGENDARY_MONSTERS_PACKAGE = "net.miauczel.legendary_monsters";

    /**
     * Fixed modifier UUIDs let updateTerraSummonSlot find, remove and re-add the same modifier
     * every tick instead of stacking new ones.
     */
    private static final UUID TERRA_MINION_CAPACITY_ZERO_UUID =
        UUID.fromString("65e59329-4568-4b87-a1bb-49b19cf58464");
    private static final UUID TERRA_SENTRY_CAPACITY_ZERO_UUID =
        UUID.fromString("7bb192c4-95ee-4e0f-bebf-f5e2d9d08730");

    /**
     * These registry ids are looked up at use time; when an id is not registered, each lookup
     * returns its neutral fallback, so the bonuses collapse to +0 or ×1.
     */
    private static final ResourceLocation TERRA_SUMMON_DAMAGE =
        new ResourceLocation("terra_entity", "player.summon_damage");
    private static final ResourceLocation TERRA_MARK_DAMAGE =
        new ResourceLocation("terra_entity", "player.mark_damage");
    private static final ResourceLocation TERRA_SUMMON_MARK =
        new ResourceLocation("terra_entity", "summon_mark");
    private static final ResourceLocation TERRA_MINION_CAPACITY =
        new ResourceLocation("terra_entity", "player.minion_capacity");
    private static final ResourceLocation TERRA_SENTRY_CAPACITY =
        new ResourceLocation("terra_entity", "player.sentry_capacity");
    private static final ResourceLocation SERVANTRY_SERVANT_DAMAGE =
        new ResourceLocation("servantry", "servant_damage");
    private static final ResourceLocation WTC_SUMMON_DAMAGE =
        new ResourceLocation("wizard_terra_cuiros", "summon_damage");
    private static final ResourceLocation WTC_FOCUS_FIRE =
        new ResourceLocation("wizard_terra_cuiros", "focus_fire");
    private static final ResourceLocation IRONS_SUMMON_DAMAGE =
        new ResourceLocation("irons_spellbooks", "summon_damage");
    /**
     * Per-level focus fire bonus used when the config value cannot be read reflectively.
     */
    private static final float WTC_FOCUS_FIRE_DEFAULT_BONUS = 0.04F;

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs only in the END phase, so the orb logic runs once per player tick.
        if (event.phase != TickEvent.Phase.END) return;

        Player player = event.player;
        if (player.m_9236_().m_5776_() || player.m_21224_()) return;

        int level = PlayerEnchantmentHelper.getUsableEnchantmentLevel(player, VeldeVioMod.VOID_GRASP.get());
        // Losing the enchantment removes the summon-slot modifiers, discards orb entities and
        // drops the whole list, stored weapons included.
        if (level <= 0) {
            updateTerraSummonSlots(player, false);
            removeOrbEntities(player);
            player.getPersistentData().m_128473_(TAG_ORBS);
            return;
        }

        // While the enchantment is usable, both summon capacity attributes are pushed to zero
        // every tick.
        updateTerraSummonSlots(player, true);

        ListTag orbs = getOrbs(player);
        int maxOrbs = getMaxOrbs(level);
        double range = getRange(level);
        long gameTime = player.m_9236_().m_46467_();
        // Scans only when a slot is free or an orb is empty, and only on game times divisible by
        // 10; with 8 of 8 orbs all holding weapons, no scan happens.
        if ((orbs.size() < maxOrbs || hasEmptyWeaponOrb(orbs)) && gameTime % DISARM_SCAN_INTERVAL_TICKS == 0L) {
            tryDisarmOneTarget(player, level, range, orbs);
        }
        // Only the first maxOrbs entries get entities; after a level drop from 16 entries to 8
        // allowed, entries 8 to 15 stay in the list but their entities are discarded.
        syncOrbEntities(player, orbs, Math.min(orbs.size(), maxOrbs));
        // Firing after the sync lets getOrbEntity find orbs that were spawned this tick.
        fireActiveOrbs(player, level, range, orbs, gameTime);
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().m_5776_()) return;

        // Death discards the orb entities and the stored list, so weapons held by orbs are not
        // kept across death.
        removeOrbEntities(player);
        player.getPersistentData().m_128473_(TAG_ORBS);
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        Entity source = event.getSource().m_7639_();
        // Only hits whose causing entity is a player set focus or can disarm.
        if (!(source instanceof Player player)) return;

        LivingEntity target = event.getEntity();
        int level = PlayerEnchantmentHelper.getUsableEnchantmentLevel(player, VeldeVioMod.VOID_GRASP.get());
        if (level <= 0) return;
        if (shouldSkipVoidGraspTarget(player, target)) return;

        // The player's last direct hit on a valid target sets a 100 tick focus; the orbs' own hits
        // do not renew it. findAttackTarget prefers that target over the nearest enemy.
        if (!isVoidGraspDamage(event.getSource())) {
            player.getPersistentData().m_128362_(TAG_FOCUS_TARGET, target.m_20148_());
            player.getPersistentData().m_128356_(TAG_FOCUS_UNTIL, player.m_9236_().m_46467_() + FOCUS_DURATION_TICKS);
        }

        // Direct or projectile hits on another player can also steal that player's weapon into an
        // orb.
        tryDisarmAttackedPlayer(player, target, event.getSource());
    }

    /**
     * Runs before other LivingHurt handlers that may cancel damage and keeps the pending
     * Void Grasp hit alive so its final damage can be normalized.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public void onVoidGraspHurtPre(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        // Acts only on a hit dealOrbDamage is currently making, because the target mark must be
        // present as well as a matching source.
        if (!isPendingVoidGraspDamage(event.getEntity(), event.getSource())) return;

        // receiveCanceled lets this handler see events another mod already cancelled and reopen
        // them before the rest of the pipeline.
        event.setCanceled(false);
        EnchantmentEventHandler.clearTruthAdaptation(event.getEntity());
        forceClearInvulnerability(event.getEntity());
    }

    /**
     * Near the end of the LivingHurt pipeline, keep the pending hit alive and cap its
     * amount at the raw Void Grasp damage calculated by this module.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public void onVoidGraspHurtNormalize(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!isPendingVoidGraspDamage(event.getEntity(), event.getSource())) return;

        event.setCanceled(false);
        EnchantmentEventHandler.clearTruthAdaptation(event.getEntity());
        forceClearInvulnerability(event.getEntity());
        // The raw value was stored before m_6469_, so other handlers may lower the amount but
        // cannot push it above raw; e.g. raw 7 raised to 20 elsewhere becomes 7 again.
        float rawDamage = event.getEntity().getPersistentData().m_128457_(TAG_VOID_GRASP_RAW_DAMAGE);
        event.setAmount(Math.min(event.getAmount(), rawDamage));
    }

    /** Applies vanilla armor and the allowed bonuses to the raw Void Grasp value, with a minimum final damage. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onVoidGraspDamageFinalize(LivingDamageEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!isPendingVoidGraspDamage(event.getEntity(), event.getSource())) return;

        CompoundTag data = event.getEntity().getPersistentData();
        // Tag type 5 is a float tag; without it, the amount already on the event is used as the
        // raw value.
        float rawDamage = data.m_128425_(TAG_VOID_GRASP_RAW_DAMAGE, 5)
            ? data.m_128457_(TAG_VOID_GRASP_RAW_DAMAGE)
            : event.getAmount();
        float armorReducedDamage = applyVanillaArmorReduction(event.getEntity(), rawDamage);
        Player player = getVoidGraspOwner(event.getSource());
        // The floor is applied before bonuses so percentage and multiplier bonuses start from at
        // least 5.
        float minimumAppliedDamage = Math.max(MIN_FINAL_DAMAGE, armorReducedDamage);
        float allowedDamage = player == null
            ? minimumAppliedDamage
            : applyAllowedFinalDamageBonuses(player, event.getEntity(), minimumAppliedDamage);

        EnchantmentEventHandler.clearTruthAdaptation(event.getEntity());
        // A second floor because the multipliers can be below 1; e.g. raw 6 reduced by armor to 3
        // becomes 5, and with no owning player stays 5.
        float finalDamage = Math.max(MIN_FINAL_DAMAGE, allowedDamage);
        // dealOrbDamage reads this recorded value after the hit to measure how much of it was
        // actually withheld.
        data.m_128350_(TAG_VOID_GRASP_FINAL_DAMAGE, finalDamage);
        event.setAmount(finalDamage);
        forceClearInvulnerability(event.getEntity());
    }

    private static void tryDisarmOneTarget(Player player, int level, double range, ListTag orbs) {
        // Without at least EXPERIENCE_COST in f_36079_, no disarm is attempted and nothing is
        // charged.
        if (player.f_36079_ < EXPERIENCE_COST) return;

        // When an orb is empty, a target holding a weapon is searched for first so the empty orb
        // can be filled.
        boolean tryFillEmptyOrb = hasEmptyWeaponOrb(orbs);
        LivingEntity target = tryFillEmptyOrb ? findDisarmTarget(player, range, true) : null;
        boolean fillEmptyOrb = target != null;
        // Otherwise any Enemy qualifies while capacity remains, including one with no weapon,
        // which yields a new empty orb.
        if (target == null && orbs.size() < getMaxOrbs(level)) {
            target = findDisarmTarget(player, range, false);
        }
        if (target == null) return;

        EquipmentSlot slot = findWeaponSlot(target);
        // In fill mode a target without a weapon slot is skipped before any cost or mark is
        // applied.
        if (fillEmptyOrb && slot == null) return;

        ItemStack stolen = ItemStack.f_41583_;
        if (slot != null) {
            // The stack is copied before the slot is cleared so the orb keeps the item the target
            // loses.
            stolen = target.m_6844_(slot).m_41777_();
            target.m_8061_(slot, ItemStack.f_41583_);
        }
        // The mark is set even when no weapon was taken, so unarmed mobs also count as used.
        target.getPersistentData().m_128379_(TAG_DISARMED, true);

        player.m_6756_(-EXPERIENCE_COST);
        // Filling needs a non-empty stolen stack and an empty entry; if either is missing the item
        // goes into a new entry instead.
        boolean filledExistingOrb = fillEmptyOrb && !stolen.m_41619_() && fillFirstEmptyWeaponOrb(player, orbs, stolen);
        if (!filledExistingOrb) {
            addOrb(player, orbs, stolen);
        }

        // Three message forms: an existing empty orb was filled, an unarmed target produced an
        // empty orb, or a new orb took a named item; all end with the current and maximum orb
        // counts.
        MutableComponent action = filledExistingOrb
            ? Component.m_237113_("虚空之握为空浮游炮夺取了 ")
                .m_130940_(ChatFormatting.DARK_PURPLE)
                .m_7220_(stolen.m_41786_().m_6881_().m_130940_(ChatFormatting.LIGHT_PURPLE))
            : stolen.m_41619_()
            ? Component.m_237113_("虚空之握捕获了无武器目标")
                .m_130940_(ChatFormatting.DARK_PURPLE)
            : Component.m_237113_("虚空之握夺取了 ")
                .m_130940_(ChatFormatting.DARK_PURPLE)
                .m_7220_(stolen.m_41786_().m_6881_().m_130940_(ChatFormatting.LIGHT_PURPLE));
        player.m_5661_(
            action
                .m_7220_(Component.m_237113_("，当前浮游炮 " + orbs.size() + "/" + getMaxOrbs(level))
                    .m_130940_(ChatFormatting.DARK_PURPLE)),
            true
        );
    }

    private static void tryDisarmAttackedPlayer(Player attacker, LivingEntity target, DamageSource source) {
        // Only another player can be disarmed through this path.
        if (!(target instanceof Player victim) || victim == attacker) return;
        if (!isValidPlayerDisarmHit(attacker, victim, source)) return;
        // The m_7099_ check between attacker and victim must also pass before any weapon is taken.
        if (!attacker.m_7099_(victim)) return;

        int level = PlayerEnchantmentHelper.getUsableEnchantmentLevel(attacker, VeldeVioMod.VOID_GRASP.get());
        if (level <= 0) return;
        if (attacker.f_36079_ < EXPERIENCE_COST) return;

        ListTag orbs = getOrbs(attacker);
        boolean hasCapacity = orbs.size() < getMaxOrbs(level);
        boolean canFillEmptyOrb = hasEmptyWeaponOrb(orbs);
        // Needs either a free orb slot or an empty orb to hold the weapon; otherwise the hit only
        // keeps its focus effect.
        if (!hasCapacity && !canFillEmptyOrb) return;

        EquipmentSlot slot = findWeaponSlot(victim);
        if (slot == null) return;

        ItemStack stolen = victim.m_6844_(slot).m_41777_();
        // An empty slot aborts before the experience cost is taken.
        if (stolen.m_41619_()) return;
        victim.m_8061_(slot, ItemStack.f_41583_);

        attacker.m_6756_(-EXPERIENCE_COST);
        // An empty orb is filled first; a new entry is appended only when no empty entry took the
        // weapon.
        boolean filledExistingOrb = canFillEmptyOrb && fillFirstEmptyWeaponOrb(attacker, orbs, stolen);
        if (!filledExistingOrb) {
            addOrb(attacker, orbs, stolen);
        }
        attacker.m_5661_(
            Component.m_237113_("虚空之握从玩家 ")
                .m_130940_(ChatFormatting.DARK_PURPLE)
                .m_7220_(victim.m_5446_().m_6881_().m_130940_(ChatFormatting.LIGHT_PURPLE))
                .m_7220_(Component.m_237113_(" 手中夺取了 ").m_130940_(ChatFormatting.DARK_PURPLE))
                .m_7220_(stolen.m_41786_().m_6881_().m_130940_(ChatFormatting.LIGHT_PURPLE))
                .m_7220_(Component.m_237113_("，当前浮游炮 " + orbs.size() + "/" + getMaxOrbs(level))
                    .m_130940_(ChatFormatting.DARK_PURPLE)),
            true
        );
        // The victim gets its own message naming the item it lost.
        victim.m_5661_(
            Component.m_237113_("你的 ").m_130940_(ChatFormatting.DARK_PURPLE)
                .m_7220_(stolen.m_41786_().m_6881_().m_130940_(ChatFormatting.LIGHT_PURPLE))
                .m_7220_(Component.m_237113_(" 被虚空之握夺取了").m_130940_(ChatFormatting.DARK_PURPLE)),
            true
        );
    }

    private static boolean isValidPlayerDisarmHit(Player attacker, Player victim, DamageSource source) {
        if (attacker == null || victim == null || source == null || attacker == victim) return false;
        // The causing entity must be the attacker itself, which excludes hits owned by pets or
        // other entities.
        if (source.m_7639_() != attacker) return false;
        // Hits whose message id looks like thorns or reflection are rejected so a retaliation hit
        // cannot steal.
        if (isReflectedOrThornsDamage(source)) return false;

        Entity direct = source.m_7640_();
        // Accepts melee (direct entity is the attacker), any Projectile, and sources with no
        // direct entity.
        return direct == attacker || direct instanceof Projectile || direct == null;
    }

    private static boolean isReflectedOrThornsDamage(DamageSource source) {
        String msgId = source.m_19385_();
        if (msgId == null) return false;

        // Matching is a lowercase substring test on the message id; e.g. an id containing
        // "reflected" matches "reflect".
        String lower = msgId.toLowerCase(Locale.ROOT);
        return lower.contains("thorn")
            || lower.contains("thorns")
            || lower.contains("reflect")
            || lower.contains("reflection")
            || lower.contains("retaliat")
            || lower.contains("counter")
            || lower.contains("backlash")
            || lower.contains("retribution")
            || lower.contains("revenge");
    }

    private static LivingEntity findDisarmTarget(Player player, double range, boolean requireWeapon) {
        // The box is grown by range on every side, then the filter keeps only targets within the
        // true radius by squared distance, e.g. 144 for range 12.
        AABB area = player.m_20191_().m_82400_(range);
        List<LivingEntity> targets = player.m_9236_().m_6443_(LivingEntity.class, area, target ->
            target != player
                && target.m_6084_()
                && !shouldSkipVoidGraspTarget(player, target)
                && target instanceof Enemy
                && !target.getPersistentData().m_128471_(TAG_DISARMED)
                && (!requireWeapon || findWeaponSlot(target) != null)
                && target.m_20280_(player) <= range * range
        );

        // The nearest remaining candidate by squared distance wins; an empty list gives null.
        return targets.stream().min(Comparator.comparingDouble(player::m_20280_)).orElse(null);
    }

    private static void addOrb(Player player, ListTag orbs, ItemStack weapon) {
        CompoundTag orb = new CompoundTag();
        // An empty stack leaves the entry without "Weapon", which is how an empty orb is
        // represented.
        if (!weapon.m_41619_()) {
            orb.m_128365_("Weapon", weapon.m_41739_(new CompoundTag()));
        }
        orbs.add(orb);
        // The list is written back into persistent data after every change.
        player.getPersistentData().m_128365_(TAG_ORBS, orbs);
    }

    private static boolean hasEmptyWeaponOrb(ListTag orbs) {
        for (int i = 0; i < orbs.size(); i++) {
            // Type 10 is a compound tag, so any entry lacking a compound "Weapon" counts as empty.
            if (!orbs.m_128728_(i).m_128425_("Weapon", 10)) {
                return true;
            }
        }
        return false;
    }

    private static boolean fillFirstEmptyWeaponOrb(Player player, ListTag orbs, ItemStack weapon) {
        for (int i = 0; i < orbs.size(); i++) {
            CompoundTag orbTag = orbs.m_128728_(i);
            if (orbTag.m_128425_("Weapon", 10)) continue;

            // The saved stack goes into the stored entry, and the live orb entity, if present, is
            // updated so it shows and uses the weapon right away.
            orbTag.m_128365_("Weapon", weapon.m_41739_(new CompoundTag()));
            VoidGraspOrbEntity orb = getOrbEntity(player, orbTag);
            if (orb != null) {
                orb.setWeapon(weapon);
            }
            player.getPersistentData().m_128365_(TAG_ORBS, orbs);
            return true;
        }
        return false;
    }

    private static void fireActiveOrbs(Player player, int level, double range, ListTag orbs, long gameTime) {
        // Entries beyond the level's maximum never fire.
        int active = Math.min(orbs.size(), getMaxOrbs(level));
        if (active <= 0) return;

        for (int i = 0; i < active; i++) {
            // Orb i fires when (gameTime + 3i) is a multiple of 20; the offsets 0, 3, 6, … 45 give
            // 16 distinct ticks modulo 20, so each of up to 16 orbs fires once per 20 ticks on its
            // own tick.
            if ((gameTime + i * 3L) % ORB_FIRE_INTERVAL_TICKS != 0L) continue;

            // The target is looked up again for each firing orb, with the focus target taking
            // priority.
            LivingEntity target = findAttackTarget(player);
            if (target == null) continue;

            CompoundTag orbTag = orbs.m_128728_(i);
            // A missing orb entity does not stop the shot; damage is still dealt, with the player
            // as direct entity in the source.
            VoidGraspOrbEntity orb = getOrbEntity(player, orbTag);
            if (orb != null) {
                orb.triggerBeam(target);
            }

            dealOrbDamage(player, orb, orbTag, target);
            // Each shot wears the captured weapon by one point.
            damageCapturedWeapon(player, orb, orbTag);
        }
    }

    private static LivingEntity findAttackTarget(Player player) {
        LivingEntity focusedTarget = getFocusedTarget(player);
        // A valid focus target bypasses the Enemy-only nearest search, so a focused non-Enemy mob
        // can be shot.
        if (focusedTarget != null) return focusedTarget;

        // Fixed 24 block radius, independent of the level-based disarm range.
        double range = ATTACK_RANGE;
        AABB area = player.m_20191_().m_82400_(range);
        List<LivingEntity> targets = player.m_9236_().m_6443_(LivingEntity.class, area, target ->
            target != player
                && target.m_6084_()
                && !shouldSkipVoidGraspTarget(player, target)
                && target instanceof Enemy
                && target.m_20280_(player) <= range * range
        );

        return targets.stream().min(Comparator.comparingDouble(player::m_20280_)).orElse(null);
    }

    private static LivingEntity getFocusedTarget(Player player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128403_(TAG_FOCUS_TARGET)) return null;

        long until = data.m_128454_(TAG_FOCUS_UNTIL);
        // Expired focus removes both tags; every other failure below returns null but keeps the
        // tags until expiry.
        if (player.m_9236_().m_46467_() > until) {
            data.m_128473_(TAG_FOCUS_TARGET);
            data.m_128473_(TAG_FOCUS_UNTIL);
            return null;
        }

        UUID uuid = data.m_128342_(TAG_FOCUS_TARGET);
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return null;

        Entity entity = serverLevel.m_8791_(uuid);
        // A target that cannot be found, fails m_6084_, or is the player gives no focus this call.
        if (!(entity instanceof LivingEntity target) || !target.m_6084_() || target == player) return null;
        // Focus only holds within 24 blocks; leaving the radius makes orbs fall back to the
        // nearest Enemy.
        if (target.m_20280_(player) > ATTACK_RANGE * ATTACK_RANGE) return null;
        return canVoidGraspAttackFocusedTarget(player, target) ? target : null;
    }

    private static boolean canVoidGraspAttackFocusedTarget(Player player, LivingEntity target) {
        if (shouldSkipVoidGraspTarget(player, target)) return false;
        // Enemy targets and non-player mobs are allowed; another player is allowed only when
        // m_7099_ passes.
        if (target instanceof Enemy) return true;
        return !(target instanceof Player victim) || player.m_7099_(victim);
    }

    private static void dealOrbDamage(Player player, VoidGraspOrbEntity orb, CompoundTag orbTag, LivingEntity target) {
        if (!(player.m_9236_() instanceof ServerLevel)) return;
        if (shouldSkipVoidGraspTarget(player, target)) return;

        float maxHealth = target.m_21233_();
        // Worked numbers: max health 100 gives 5 steps, uncapped 100*0.001*6 = 0.6, cap 0.3, so
        // 0.3; max health 20 gives 1 step, 0.04 under a cap of 0.06. The cap takes over from about
        // 60 max health.
        int healthSteps = (int) Math.floor(maxHealth / HEALTH_STEP);
        float uncappedHealthPercentDamage = (float) (maxHealth * BASE_DAMAGE_RATE * (1 + healthSteps));
        float healthPercentDamage = Math.min((float) (maxHealth * MAX_HEALTH_DAMAGE_RATE), uncappedHealthPercentDamage);
        float capturedWeaponDamage = getCapturedWeaponAttackDamage(orb, orbTag);
        // The captured weapon adds on top and the sum is floored at 5; e.g. 0.3 plus a weapon
        // worth 7 gives 7.3, and 0.3 alone gives 5.
        float damage = Math.max(MIN_FINAL_DAMAGE, healthPercentDamage + capturedWeaponDamage);
        if (damage <= 0.0F) return;

        // Predicted before the target is marked, so applyAllowedFinalDamageBonuses skips the heal
        // block and anomaly roll for this prediction.
        float expectedFinalDamage = calculateExpectedFinalVoidGraspDamage(player, target, damage);
        CompoundTag targetData = target.getPersistentData();
        targetData.m_128379_(TAG_VOID_GRASP_DAMAGE, true);
        targetData.m_128350_(TAG_VOID_GRASP_RAW_DAMAGE, damage);
        targetData.m_128350_(TAG_VOID_GRASP_EXPECTED_FINAL_DAMAGE, expectedFinalDamage);
        // Combat health is read by reflection and is -1 when the target has none, so it is stored
        // only when it is positive.
        float combatHealthBefore = getExternalCombatHealth(target);
        if (combatHealthBefore > 0.0F) {
            targetData.m_128350_(TAG_VOID_GRASP_COMBAT_HEALTH_BEFORE, combatHealthBefore);
        }

        // The damage source carries the orb as direct entity and the player as causer,
        // and the player gets kill credit before the hit.
        player.getPersistentData().m_128379_(TAG_VOID_GRASP_DAMAGE, true);
        target.m_6598_(player);
        // Credit is given before the hit so a kill from this shot drops player loot.
        ensurePlayerLootCredit(target, player);
        EnchantmentEventHandler.clearTruthAdaptation(target);
        // Timers are reset so the hit is not rejected as landing during the previous hit's hurt
        // window.
        forceClearInvulnerability(target);
        DamageSource damageSource = createOrbDamageSource(player, orb);
        // Health is read before the hit so compensation can measure the real loss afterwards.
        float healthBefore = target.m_21223_();

        try {
            // Passes the raw amount; the handlers above turn it into the final amount while the
            // marks are present.
            target.m_6469_(damageSource, damage);
            EnchantmentEventHandler.clearTruthAdaptation(target);
            forceClearInvulnerability(target);
            // Uses the final amount recorded by onVoidGraspDamageFinalize when that handler ran,
            // otherwise the prediction made before the hit.
            float appliedFinalDamage = targetData.m_128425_(TAG_VOID_GRASP_FINAL_DAMAGE, 5)
                ? targetData.m_128457_(TAG_VOID_GRASP_FINAL_DAMAGE)
                : expectedFinalDamage;
            compensateExternalDamageCaps(target, damageSource, healthBefore, appliedFinalDamage);
            ensureVoidGraspDeathFlow(target, damageSource, player);
        } finally {
            // Marks are removed in finally so a throw cannot leave later unrelated hits looking
            // like orb hits.
            player.getPersistentData().m_128473_(TAG_VOID_GRASP_DAMAGE);
            targetData.m_128473_(TAG_VOID_GRASP_DAMAGE);
            targetData.m_128473_(TAG_VOID_GRASP_RAW_DAMAGE);
            targetData.m_128473_(TAG_VOID_GRASP_FINAL_DAMAGE);
            targetData.m_128473_(TAG_VOID_GRASP_EXPECTED_FINAL_DAMAGE);
            targetData.m_128473_(TAG_VOID_GRASP_COMBAT_HEALTH_BEFORE);
        }
    }

    private static void ensureVoidGraspDeathFlow(LivingEntity target, DamageSource source, Player player) {
        if (target == null || source == null || player == null || target.m_9236_().m_5776_()) return;

        ensurePlayerLootCredit(target, player);
        // If health reached zero but the accessor reports the target as not dead, the death call
        // is made with the orb source so normal death handling runs.
        if (target.m_21223_() <= 0.0F && !((LivingEntityAccessor) target).ren_ying$isDead()) {
            target.m_6667_(source);
        }
    }

    private static void ensurePlayerLootCredit(LivingEntity target, Player player) {
        if (target == null || player == null || target.m_9236_().m_5776_()) return;

        target.m_6598_(player);
        try {
            // Reflectively writes 100 into the field named lastHurtByPlayerTime; any reflection
            // failure is swallowed after m_6598_ has already run.
            Field hurtByPlayerTime = LivingEntity.class.getDeclaredField("lastHurtByPlayerTime");
            hurtByPlayerTime.setAccessible(true);
            hurtByPlayerTime.setInt(target, 100);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // The credit was already set above; the timer refresh is optional.
        }
    }

    /**
     * Skips missing targets, the player itself and anything friendly to the player.
     */
    private static boolean shouldSkipVoidGraspTarget(Player player, LivingEntity target) {
        // Friendliness is decided by DamageOwnerHelper; this check is repeated at selection, at
        // focus and at damage time.
        return player == null || target == null || target == player || DamageOwnerHelper.isFriendlyToPlayer(target, player);
    }

    /**
     * Mirrors the LivingDamageEvent calculation, so a third-party cap rejection
     * can be compensated after the hit.
     */
    private static float calculateExpectedFinalVoidGraspDamage(Player player, LivingEntity target, float rawDamage) {
        float armorReducedDamage = applyVanillaArmorReduction(target, rawDamage);
        float minimumAppliedDamage = Math.max(MIN_FINAL_DAMAGE, armorReducedDamage);
        // Same sequence as onVoidGraspDamageFinalize: armor, floor of 5, bonuses, floor of 5.
        return Math.max(MIN_FINAL_DAMAGE, applyAllowedFinalDamageBonuses(player, target, minimumAppliedDamage));
    }

    /**
     * Corrects damage withheld by third-party caps, in this order:
     *
     *  1. The target's own combat-health manager
     *  2. legendary_monsters entities, through actuallyHurt
     *  3. Direct health compensation for everything else
     */
    private static void compensateExternalDamageCaps(
        LivingEntity target,
        DamageSource source,
        float healthBefore,
        float expectedDamage
    ) {
        // Nothing to patch when no damage was expected or the target had no health before the hit.
        if (expectedDamage <= 0.0F || healthBefore <= 0.0F) return;
        // Targets that fail m_21224_ or m_213877_ are left alone.
        if (target.m_21224_() || target.m_213877_()) return;

        // Each strategy returns true once it has taken responsibility, so later strategies do not
        // stack a second correction on top.
        if (compensateCombatHealthManagerDamageCap(target, source, healthBefore, expectedDamage)) return;
        if (compensateLegendaryMonsterDamageCap(target, source, healthBefore, expectedDamage)) return;
        compensateRemainingHealthLoss(target, source, healthBefore, expectedDamage);
    }

    /**
     * Applies the damage a Legendary Monsters entity withheld through its own
     * actuallyHurt, guarded against re-entry.
     */
    private static boolean compensateLegendaryMonsterDamageCap(
        LivingEntity target,
        DamageSource source,
        float healthBefore,
        float expectedDamage
    ) {
        if (!isLegendaryMonster(target)) return false;

        CompoundTag data = target.getPersistentData();
        // Returns true while a patch is in progress so the caller does not fall through to a
        // direct health write.
        if (data.m_128471_(TAG_VOID_GRASP_LEGENDARY_PATCHING)) return true;

        // Example: health 50 before, 45 now, expected 12 gives 5 actual and 7 missing; expected 80
        // is capped at 50 and gives 45 missing.
        float actualDamage = Math.max(0.0F, healthBefore - target.m_21223_());
        float missingDamage = Math.min(expectedDamage, healthBefore) - actualDamage;
        // Shortfalls of 0.05 or less are treated as float rounding and ignored.
        if (missingDamage <= 0.05F) return true;

        data.m_128379_(TAG_VOID_GRASP_LEGENDARY_PATCHING, true);
        try {
            EnchantmentEventHandler.clearTruthAdaptation(target);
            forceClearInvulnerability(target);

            ((LivingEntityAccessor) target).ren_ying$invokeActuallyHurt(source, missingDamage);

            EnchantmentEventHandler.clearTruthAdaptation(target);
            forceClearInvulnerability(target);
            // When the patch empties health but the target is not yet dead, loot credit is
            // refreshed and the death call is made.
            if (target.m_21223_() <= 0.0F && !((LivingEntityAccessor) target).ren_ying$isDead()) {
                if (source.m_7639_() instanceof Player player) {
                    ensurePlayerLootCredit(target, player);
                }
                target.m_6667_(source);
            }
        } finally {
            data.m_128473_(TAG_VOID_GRASP_LEGENDARY_PATCHING);
        }
        return true;
    }

    private static boolean isLegendaryMonster(LivingEntity target) {
        return target.getClass().getName().startsWith(LEGENDARY_MONSTERS_PACKAGE);
    }

    private static boolean compensateCombatHealthManagerDamageCap(
        LivingEntity target,
        DamageSource source,
        float healthBefore,
        float expectedDamage
    ) {
        // Without a manager whose getCurrentCombatHealth returns a number, this path declines and
        // the next strategy runs.
        Object manager = getExternalCombatHealthManager(target);
        if (manager == null) return false;

        CompoundTag data = target.getPersistentData();
        if (data.m_128471_(TAG_VOID_GRASP_LEGENDARY_PATCHING)) return true;
        data.m_128379_(TAG_VOID_GRASP_LEGENDARY_PATCHING, true);
        try {
            clearExternalDamageGate(target);
            Object currentObj = invokeNoArg(manager, "getCurrentCombatHealth");
            if (currentObj instanceof Number number) {
                float current = number.floatValue();
                // Prefers the combat health captured before the hit; otherwise vanilla health
                // before the hit serves as the baseline.
                float before = data.m_128425_(TAG_VOID_GRASP_COMBAT_HEALTH_BEFORE, 5)
                    ? data.m_128457_(TAG_VOID_GRASP_COMBAT_HEALTH_BEFORE)
                    : healthBefore;
                float actualDamage = Math.max(0.0F, before - current);
                // Example: combat health 200 before, 190 now, expected 30 gives 10 actual and 20
                // missing, so next becomes 170.
                float missingDamage = Math.min(expectedDamage, before) - actualDamage;
                if (missingDamage <= 0.05F) return true;

                // Lower the manager's combat health by the missing damage and
                // keep vanilla health in sync with it.
                float next = Math.max(0.0F, current - missingDamage);
                // The manager's cooldown is cleared and setDamageCallInitiated is held true only
                // around the setter call, then reset to false.
                invokeOneInt(manager, "setDamageCooldownTicks", 0);
                invokeBoolean(manager, "setDamageCallInitiated", true);
                invokeOneFloat(manager, "setCurrentCombatHealth", next);
                invokeBoolean(manager, "setDamageCallInitiated", false);
                // Vanilla health is written to the same value so both health views agree.
                applyDirectHealth(target, next);
                // A patch that reaches zero clears the gates, refreshes loot credit and makes the
                // death call.
                if (next <= 0.0F && !((LivingEntityAccessor) target).ren_ying$isDead()) {
                    clearExternalDamageGate(target);
                    if (source.m_7639_() instanceof Player player) ensurePlayerLootCredit(target, player);
                    target.m_6667_(source);
                }
                return true;
            }

            // Without a readable combat health, measure the vanilla health loss instead.
            float actualDamage = Math.max(0.0F, healthBefore - target.m_21223_());
            // Same shortfall arithmetic as the legendary path, measured on vanilla health.
            float missingDamage = Math.min(expectedDamage, healthBefore) - actualDamage;
            if (missingDamage <= 0.05F) return true;
            clearExternalDamageGate(target);
            ((LivingEntityAccessor) target).ren_ying$invokeActuallyHurt(source, missingDamage);
            // This branch tests m_6084_ instead of the accessor's dead flag before forcing death.
            if (target.m_21223_() <= 0.0F && target.m_6084_()) {
                clearExternalDamageGate(target);
                if (source.m_7639_() instanceof Player player) ensurePlayerLootCredit(target, player);
                target.m_6667_(source);
            }
            return true;
        } finally {
            data.m_128473_(TAG_VOID_GRASP_LEGENDARY_PATCHING);
        }
    }

    private static Object getExternalCombatHealthManager(LivingEntity target) {
        // Probed by method name only, so any entity class with public methods of these names is
        // treated as having a manager.
        Object manager = invokeNoArg(target, "getDamageCapManager");
        if (manager == null) return null;
        if (invokeNoArg(manager, "getCurrentCombatHealth") instanceof Number) return manager;
        return null;
    }

    private static float getExternalCombatHealth(LivingEntity target) {
        Object manager = getExternalCombatHealthManager(target);
        // A null manager makes invokeNoArg return null, which maps to -1.
        Object currentObj = invokeNoArg(manager, "getCurrentCombatHealth");
        return currentObj instanceof Number number ? number.floatValue() : -1.0F;
    }

    private static void compensateRemainingHealthLoss(
        LivingEntity target,
        DamageSource source,
        float healthBefore,
        float expectedDamage
    ) {
        if (target == null || source == null || expectedDamage <= 0.0F || healthBefore <= 0.0F) return;
        if (target.m_21224_() || target.m_213877_()) return;

        // Desired loss is capped at health before the hit, since no more than that can be removed.
        float desiredDamage = Math.min(expectedDamage, healthBefore);
        float actualDamage = Math.max(0.0F, healthBefore - target.m_21223_());
        float missingDamage = desiredDamage - actualDamage;
        if (missingDamage <= 0.05F) return;

        // Loot credit is set before the patch so a kill from the patch still counts for the
        // player.
        if (source.m_7639_() instanceof Player player) {
            ensurePlayerLootCredit(target, player);
        }

        // First, apply exactly the missing amount through the target's own actuallyHurt.
        EnchantmentEventHandler.clearTruthAdaptation(target);
        clearExternalDamageGate(target);
        ((LivingEntityAccessor) target).ren_ying$invokeActuallyHurt(source, missingDamage);
        // Adaptation and gates are cleared again because the actuallyHurt call can set them.
        EnchantmentEventHandler.clearTruthAdaptation(target);
        clearExternalDamageGate(target);

        // If health still did not drop far enough, write the remaining loss directly.
        actualDamage = Math.max(0.0F, healthBefore - target.m_21223_());
        // Re-measured after actuallyHurt, so the direct write covers only what is still missing.
        missingDamage = desiredDamage - actualDamage;
        if (missingDamage > 0.05F && !target.m_213877_()) {
            // Example: desired 20, actual 12 after both steps, health 30 now gives a direct write
            // to 22.
            float desiredHealth = Math.max(0.0F, target.m_21223_() - missingDamage);
            applyDirectHealth(target, desiredHealth);
        }

        // Death is forced only when the expected hit was lethal and health sits at or below 0.05
        // without the target being dead.
        if (expectedDamage >= healthBefore && target.m_21223_() <= 0.05F && !((LivingEntityAccessor) target).ren_ying$isDead()) {
            clearExternalDamageGate(target);
            target.m_6667_(source);
        }
    }

    private static Object invokeNoArg(Object target, String methodName) {
        if (target == null) return null;
        try {
            // getMethod finds public methods including inherited ones; any lookup or invocation
            // failure returns null, so absent hooks act as no result.
            Method method = target.getClass().getMethod(methodName);
            method.setAccessible(true);
            return method.invoke(target);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    private static void invokeBoolean(Object target, String methodName, boolean value) {
        if (target == null) return;
        try {
            Method method = target.getClass().getMethod(methodName, boolean.class);
            method.setAccessible(true);
            method.invoke(target, value);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Optional compatibility hook; a missing method is ignored.
        }
    }

    private static void invokeOneInt(Object target, String methodName, int value) {
        if (target == null) return;
        try {
            Method method = target.getClass().getMethod(methodName, int.class);
            method.setAccessible(true);
            method.invoke(target, value);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // These damage-cap hooks are compatibility hints, not required APIs.
        }
    }

    private static void invokeOneFloat(Object target, String methodName, float value) {
        if (target == null) return;
        try {
            Method method = target.getClass().getMethod(methodName, float.class);
            method.setAccessible(true);
            method.invoke(target, value);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // These damage-cap hooks are compatibility hints, not required APIs.
        }
    }

    private static void invokeDamageCooldownSetter(Object target, int value) {
        if (target == null) return;
        // Walks up the class chain and calls every public one-int method named setHitCooldown,
        // ending in $setHitCooldown, or named setDamageCooldownTicks, with the given value.
        for (Class<?> current = target.getClass(); current != null && current != Object.class; current = current.getSuperclass()) {
            for (Method method : current.getMethods()) {
                String name = method.getName();
                if (method.getParameterCount() != 1
                    || method.getParameterTypes()[0] != int.class
                    || !(name.endsWith("$setHitCooldown") || name.equals("setHitCooldown") || name.equals("setDamageCooldownTicks"))) {
                    continue;
                }
                // Each call is tried on its own so one failing setter does not stop the rest.
                try {
                    method.setAccessible(true);
                    method.invoke(target, value);
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                    // Optional compatibility hook; failures are ignored.
                }
            }
        }
    }

    /** Clear host timers before a compatibility fallback needs to touch health. */
    private static void clearExternalDamageGate(LivingEntity target) {
        if (target == null) return;
        forceClearInvulnerability(target);
        // Covers cooldown setters on the entity itself as well as on its damage-cap manager.
        invokeDamageCooldownSetter(target, 0);
        Object manager = invokeNoArg(target, "getDamageCapManager");
        if (manager != null) invokeOneInt(manager, "setDamageCooldownTicks", 0);
    }

    /** Write health directly without invoking another player-visible HURT cycle. */
    private static void applyDirectHealth(LivingEntity target, float health) {
        if (target == null || !Float.isFinite(health)) return;
        // Clamped to 0 through max health; e.g. -3 becomes 0 and 150 on a 100 max becomes 100.
        float clamped = Math.max(0.0F, Math.min(health, target.m_21233_()));
        // A setVanillaHealth method is tried first when the entity exposes one.
        invokeOneFloat(target, "setVanillaHealth", clamped);
        // m_21153_ is used only when health is still more than 0.05 above the clamped value.
        if (target.m_21223_() > clamped + 0.05F) {
            target.m_21153_(clamped);
        }
    }

    private static DamageSource createOrbDamageSource(Player player, VoidGraspOrbEntity orb) {
        // Looks up one fixed damage type holder from the level's registry access.
        Holder.Reference<DamageType> damageType = player.m_9236_()
            .m_9598_()
            .m_175515_(Registries.f_268580_)
            .m_246971_(DamageTypes.f_268464_);
        // The orb is the direct entity when it exists, otherwise the player; the player is always
        // the causing entity.
        Entity direct = orb != null ? orb : player;
        return new DamageSource(damageType, direct, player);
    }

    private static Player getVoidGraspOwner(DamageSource source) {
        // Returns null for any source whose causing entity is not a player, which leaves the
        // finalize step without bonuses.
        Entity owner = source.m_7639_();
        return owner instanceof Player player ? player : null;
    }

    private static float applyAllowedFinalDamageBonuses(Player player, LivingEntity target, float damage) {
        float result = damage;

        // Flat additions come first and the multipliers afterwards scale the whole sum, flat parts
        // included.
        result += getTerraEntitySummonFlatDamage(player);
        result += getAttributeValue(player, TERRA_MARK_DAMAGE, 0.0F);
        result += getTerraEntityMarkedTargetBonus(target);

        if (PlayerEnchantmentHelper.getUsableEnchantmentLevel(player, VeldeVioMod.TRUTH_WHISPER.get()) > 0) {
            EnchantmentEventHandler.clearTruthAdaptation(target);
            // Percentage bonuses are taken from the input damage, not the running result; e.g. 10
            // gives +1.3, and +5 more when the target has an anomaly.
            result += damage * 0.13F;
            if (VoidAnomalyTracker.hasAnomaly(target)) {
                EnchantmentEventHandler.clearTruthAdaptation(target);
                result += damage * 0.5F;
            }
            // The heal block and the anomaly roll belong to the hit itself, not to the prediction
            // made before it, which runs before the target is marked for the pending hit.
            if (target.getPersistentData().m_128471_(TAG_VOID_GRASP_DAMAGE)) {
                EnchantmentEventHandler.blockTruthWhisperHealing(target);
                if (player.m_217043_().m_188501_() < VoidAnomalyTracker.APPLY_CHANCE) {
                    EnchantmentEventHandler.clearTruthAdaptation(target);
                    VoidAnomalyTracker.applyAnomaly(target);
                }
            }
        }

        // Worked example: input 10 plus 2 mark bonus and 1.3 truth whisper gives 13.3; a
        // SUMMONER_WRATH level 3 helmet multiplies by 1.5 to 19.95.
        result *= getSummonerWrathMultiplier(player);
        result *= getAttributeValue(player, SERVANTRY_SERVANT_DAMAGE, 1.0F);
        result *= getAttributeValue(player, WTC_SUMMON_DAMAGE, 1.0F);
        result *= getIronSummonDamageMultiplier(player);
        result *= getWtcFocusFireMultiplier(target);

        return result;
    }

    private static float getTerraEntitySummonFlatDamage(Player player) {
        float summonDamage = getAttributeValue(player, TERRA_SUMMON_DAMAGE, 0.0F);
        // Treats the attribute as a multiplier with base 1 and adds only the excess, e.g. 1.25
        // gives +0.25; an unregistered attribute gives max(0, -1) = 0.
        return Math.max(0.0F, summonDamage - 1.0F);
    }

    private static float getTerraEntityMarkedTargetBonus(LivingEntity target) {
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(TERRA_SUMMON_MARK);
        // A flat +2 while the target has the registered mark effect.
        return effect != null && target.m_21023_(effect) ? 2.0F : 0.0F;
    }

    private static float getWtcFocusFireMultiplier(LivingEntity target) {
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(WTC_FOCUS_FIRE);
        if (effect == null) return 1.0F;

        MobEffectInstance instance = target.m_21124_(effect);
        if (instance == null) return 1.0F;

        // The amplifier is zero-based, so amplifier 2 means level 3: 1 + 0.04 * 3 = 1.12 at the
        // default bonus.
        int level = instance.m_19564_() + 1;
        return 1.0F + (getWtcFocusFireBonusPerLevel() * level);
    }

    private static float getIronSummonDamageMultiplier(Player player) {
        float ironSummonDamage = getAttributeValue(player, IRONS_SUMMON_DAMAGE, 1.0F);
        // A non-positive value is replaced by 1 so this attribute cannot cancel the damage.
        return ironSummonDamage <= 0.0F ? 1.0F : ironSummonDamage;
    }

    private static float getWtcFocusFireBonusPerLevel() {
        try {
            // Read by reflection on every call; negative config values are clamped to 0 and any
            // failure returns the 0.04 default.
            Class<?> configClass = Class.forName("com.inolia_zaicek.wizard_terra_cuiros.Config.WTCConfig");
            Object configValue = configClass.getField("focus_fire").get(null);
            Object value = configValue.getClass().getMethod("get").invoke(configValue);
            if (!(value instanceof Number number)) return WTC_FOCUS_FIRE_DEFAULT_BONUS;
            return Math.max(0.0F, number.floatValue());
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return WTC_FOCUS_FIRE_DEFAULT_BONUS;
        }
    }

    private static float getAttributeValue(Player player, ResourceLocation id, float fallback) {
        Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(id);
        if (attribute == null) return fallback;
        AttributeInstance instance = player.m_21051_(attribute);
        // Missing registry entry or missing attribute instance both give the fallback.
        return instance == null ? fallback : (float) instance.m_22135_();
    }

    private static void updateTerraSummonSlots(Player player, boolean suppress) {
        updateTerraSummonSlot(player, TERRA_MINION_CAPACITY, TERRA_MINION_CAPACITY_ZERO_UUID, suppress);
        updateTerraSummonSlot(player, TERRA_SENTRY_CAPACITY, TERRA_SENTRY_CAPACITY_ZERO_UUID, suppress);
    }

    private static void updateTerraSummonSlot(Player player, ResourceLocation id, UUID modifierId, boolean suppress) {
        Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(id);
        if (attribute == null) return;

        AttributeInstance instance = player.m_21051_(attribute);
        if (instance == null) return;

        // When not suppressing, only this module's own modifier is removed, restoring the
        // capacity.
        if (!suppress) {
            if (instance.m_22111_(modifierId) != null) {
                instance.m_22120_(modifierId);
            }
            return;
        }

        // The old modifier is removed before measuring, so current is the capacity without it;
        // e.g. 3 slots get a -3 modifier and end at 0.
        AttributeModifier existing = instance.m_22111_(modifierId);
        if (existing != null) {
            instance.m_22120_(modifierId);
        }

        double current = instance.m_22135_();
        // At 0 or below no modifier is added, so nothing is stacked on an already empty capacity.
        if (current > 0.0D) {
            instance.m_22118_(new AttributeModifier(
                modifierId,
                "Void Grasp disables TerraEntity summon slots",
                -current,
                AttributeModifier.Operation.ADDITION
            ));
        }
    }

    private static float applyVanillaArmorReduction(LivingEntity target, float damage) {
        float armor = target.m_21230_();
        float toughness = (float) target.m_21133_(Attributes.f_22285_);
        // Standard armor and toughness reduction from CombatRules, used both for the prediction
        // and for the real hit.
        return CombatRules.m_19272_(damage, armor, toughness);
    }

    private static float getSummonerWrathMultiplier(Player player) {
        ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
        // An empty or disabled helmet gives no multiplier.
        if (helmet.m_41619_() || EnchantDisableHelper.isEnchantDisabled(helmet)) return 1.0F;

        // Level is capped at 5, so the multiplier runs from 1.25 at level 1 to 1.75 at level 5.
        int level = Math.min(5, EnchantmentHelper.m_44843_(VeldeVioMod.SUMMONER_WRATH.get(), helmet));
        if (level <= 0) return 1.0F;
        return (float) (1.0D + ((level + 1) * 0.125D));
    }

    private static float getCapturedWeaponAttackDamage(VoidGraspOrbEntity orb, CompoundTag orbTag) {
        ItemStack weapon = ItemStack.f_41583_;
        // The live orb's stack is preferred, with the saved entry as fallback when the entity is
        // missing or holds nothing.
        if (orb != null) {
            weapon = orb.getWeapon();
        }
        if (weapon.m_41619_() && orbTag.m_128425_("Weapon", 10)) {
            weapon = ItemStack.m_41712_(orbTag.m_128469_("Weapon"));
        }
        if (weapon.m_41619_()) return 0.0F;

        double attackDamage = 0.0D;
        // Sums the positive amounts of the main-hand attack damage modifiers, whatever their
        // operation, and adds 1; e.g. a single 6 gives 7.
        for (AttributeModifier modifier : weapon.m_41638_(EquipmentSlot.MAINHAND)
            .get(Attributes.f_22281_)) {
            attackDamage += Math.max(0.0D, modifier.m_22218_());
        }
        // A weapon without positive attack modifiers adds nothing.
        return attackDamage > 0.0D ? (float) (attackDamage + 1.0D) : 0.0F;
    }

    private static void damageCapturedWeapon(Player player, VoidGraspOrbEntity orb, CompoundTag orbTag) {
        ItemStack weapon = ItemStack.f_41583_;
        if (orb != null) {
            weapon = orb.getWeapon();
        }
        if (weapon.m_41619_() && orbTag.m_128425_("Weapon", 10)) {
            weapon = ItemStack.m_41712_(orbTag.m_128469_("Weapon"));
        }
        // Only damageable stacks wear; other captured items keep firing unchanged.
        if (weapon.m_41619_() || !weapon.m_41763_()) return;

        // One point of durability with an empty break callback, so the player's equipment is not
        // touched.
        weapon.m_41622_(1, player, broken -> { });
        // A broken weapon leaves its entry without "Weapon", turning it into an empty orb that a
        // later disarm can fill.
        if (weapon.m_41619_() || weapon.m_41773_() >= weapon.m_41776_()) {
            orbTag.m_128473_("Weapon");
            if (orb != null) {
                orb.setWeapon(ItemStack.f_41583_);
            }
        } else {
            orbTag.m_128365_("Weapon", weapon.m_41739_(new CompoundTag()));
            if (orb != null) {
                orb.setWeapon(weapon);
            }
        }
        // orbTag is an element of the stored list, so writing the list back saves the change.
        player.getPersistentData().m_128365_(TAG_ORBS, getOrbs(player));
    }

    private static EquipmentSlot findWeaponSlot(LivingEntity target) {
        ItemStack mainHand = target.m_21205_();
        // The main hand is checked before the off hand.
        if (isWeaponLike(mainHand)) return EquipmentSlot.MAINHAND;

        ItemStack offHand = target.m_21206_();
        if (isWeaponLike(offHand)) return EquipmentSlot.OFFHAND;

        return null;
    }

    private static boolean isWeaponLike(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // Items.f_42740_ is excluded before any other test.
        if (stack.m_150930_(Items.f_42740_)) return false;

        Item item = stack.m_41720_();
        // Known weapon classes count first, then any stack with main-hand attack damage modifiers,
        // then a substring match on the registry id.
        if (item instanceof SwordItem
            || item instanceof AxeItem
            || item instanceof BowItem
            || item instanceof CrossbowItem
            || item instanceof TridentItem
            || item instanceof ProjectileWeaponItem) {
            return true;
        }

        if (!stack.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_).isEmpty()) {
            return true;
        }

        // The id test lets modded items count without modifiers, e.g. an id containing "wand" or
        // "rifle".
        String id = BuiltInRegistries.f_257033_.m_7981_(item).toString().toLowerCase(Locale.ROOT);
        return id.contains("sword")
            || id.contains("blade")
            || id.contains("katana")
            || id.contains("dagger")
            || id.contains("axe")
            || id.contains("spear")
            || id.contains("halberd")
            || id.contains("bow")
            || id.contains("crossbow")
            || id.contains("gun")
            || id.contains("rifle")
            || id.contains("pistol")
            || id.contains("shotgun")
            || id.contains("cannon")
            || id.contains("staff")
            || id.contains("wand")
            || id.contains("scepter");
    }

    private static ListTag getOrbs(Player player) {
        CompoundTag data = player.getPersistentData();
        // Type 9 is a list tag; a missing or wrongly typed entry is replaced by an empty list.
        if (!data.m_128425_(TAG_ORBS, 9)) {
            data.m_128365_(TAG_ORBS, new ListTag());
        }
        // Read with element type 10, so the returned list is the stored compound list that callers
        // edit in place.
        return data.m_128437_(TAG_ORBS, 10);
    }

    private static int getMaxOrbs(int level) {
        // Clamped index: level 0 gives max(0, -1) = 0 and 8 orbs; level 7 gives min(5, 7) - 1 = 4
        // and 16 orbs.
        int index = Math.max(0, Math.min(MAX_ORBS_BY_LEVEL.length, level) - 1);
        return MAX_ORBS_BY_LEVEL[index];
    }

    private static double getRange(int level) {
        // Same clamping as getMaxOrbs, on the range table.
        int index = Math.max(0, Math.min(RANGE_BY_LEVEL.length, level) - 1);
        return RANGE_BY_LEVEL[index];
    }

    private static void syncOrbEntities(Player player, ListTag orbs, int activeOrbs) {
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return;

        // One target is found per sync and shared by all active orbs.
        LivingEntity target = findAttackTarget(player);
        for (int i = 0; i < activeOrbs; i++) {
            CompoundTag orbTag = orbs.m_128728_(i);
            VoidGraspOrbEntity orb = getOrCreateOrb(serverLevel, player, orbTag, i, activeOrbs);
            if (orb == null) continue;

            orb.setOrbIndex(i);
            orb.setOrbCount(activeOrbs);
            // A live orb that lost its stack is given the saved one again.
            if (orb.getWeapon().m_41619_() && orbTag.m_128425_("Weapon", 10)) {
                orb.setWeapon(ItemStack.m_41712_(orbTag.m_128469_("Weapon")));
            }
            orb.setTarget(target);
        }

        // Entities of entries beyond the active count are discarded on every sync.
        removeExtraOrbEntities(player, activeOrbs);
    }

    private static VoidGraspOrbEntity getOrCreateOrb(
        ServerLevel level,
        Player player,
        CompoundTag orbTag,
        int index,
        int total
    ) {
        // An existing, not removed entity is reused; otherwise a new one is spawned and its UUID
        // replaces the stored id.
        if (orbTag.m_128403_(TAG_ORB_ID)) {
            Entity existing = level.m_8791_(orbTag.m_128342_(TAG_ORB_ID));
            if (existing instanceof VoidGraspOrbEntity orb && !orb.m_213877_()) {
                return orb;
            }
        }

        ItemStack weapon = ItemStack.f_41583_;
        if (orbTag.m_128425_("Weapon", 10)) {
            weapon = ItemStack.m_41712_(orbTag.m_128469_("Weapon"));
        }

        VoidGraspOrbEntity orb = new VoidGraspOrbEntity(level, player, index, total, weapon);
        level.m_7967_(orb);
        // The id is written into the entry so later ticks find this entity instead of spawning
        // another.
        orbTag.m_128362_(TAG_ORB_ID, orb.m_20148_());
        return orb;
    }

    private static VoidGraspOrbEntity getOrbEntity(Player player, CompoundTag orbTag) {
        if (!orbTag.m_128403_(TAG_ORB_ID) || !(player.m_9236_() instanceof ServerLevel serverLevel)) return null;
        Entity entity = serverLevel.m_8791_(orbTag.m_128342_(TAG_ORB_ID));
        // Returns null when the id is missing, the level is not a ServerLevel, or the entity was
        // removed.
        return entity instanceof VoidGraspOrbEntity orb && !orb.m_213877_() ? orb : null;
    }

    private static void removeExtraOrbEntities(Player player, int activeOrbs) {
        // Reads the stored list again and discards entities from the active count onward.
        ListTag orbs = getOrbs(player);
        for (int i = activeOrbs; i < orbs.size(); i++) {
            discardOrbByTag(player, orbs.m_128728_(i));
        }
    }

    private static void removeOrbEntities(Player player) {
        ListTag orbs = getOrbs(player);
        for (int i = 0; i < orbs.size(); i++) {
            discardOrbByTag(player, orbs.m_128728_(i));
        }
    }

    private static void discardOrbByTag(Player player, CompoundTag tag) {
        if (!tag.m_128403_(TAG_ORB_ID) || !(player.m_9236_() instanceof ServerLevel serverLevel)) return;

        Entity entity = serverLevel.m_8791_(tag.m_128342_(TAG_ORB_ID));
        if (entity instanceof VoidGraspOrbEntity) {
            entity.m_146870_();
        }
        // The id is dropped even when no entity was found, so the next sync spawns a fresh orb.
        tag.m_128473_(TAG_ORB_ID);
    }

    public static boolean isVoidGraspDamage(DamageSource source) {
        if (source == null) return false;

        // An orb as direct entity is enough; otherwise the causing player must carry the mark that
        // dealOrbDamage sets during its own hit.
        if (source.m_7640_() instanceof VoidGraspOrbEntity) return true;

        Entity entity = source.m_7639_();
        return entity instanceof Player player && player.getPersistentData().m_128471_(TAG_VOID_GRASP_DAMAGE);
    }

    public static void forceClearInvulnerability(LivingEntity target) {
        if (target == null || target.m_9236_().m_5776_()) return;
        // Zeros three hurt-timer fields on the entity, then the reflective cooldown setters and
        // the manager's cooldown.
        target.f_19802_ = 0;
        target.f_20916_ = 0;
        target.f_20917_ = 0;
        invokeDamageCooldownSetter(target, 0);
        Object manager = invokeNoArg(target, "getDamageCapManager");
        if (manager != null) {
            invokeOneInt(manager, "setDamageCooldownTicks", 0);
        }
    }

    private static boolean isPendingVoidGraspDamage(LivingEntity target, DamageSource source) {
        // Both marks are required, so a source that merely looks like an orb hit is not normalized
        // unless the target is mid-hit.
        return isVoidGraspDamage(source) && target.getPersistentData().m_128471_(TAG_VOID_GRASP_DAMAGE);
    }

    public static void dismissOrbs(Player player) {
        if (player == null || player.m_9236_().m_5776_()) return;
        // Dismissal happens only with an empty main hand, the enchantment usable and at least one
        // stored orb.
        if (!player.m_21205_().m_41619_()) return;

        int level = PlayerEnchantmentHelper.getUsableEnchantmentLevel(player, VeldeVioMod.VOID_GRASP.get());
        if (level <= 0) return;

        ListTag orbs = getOrbs(player);
        if (orbs.isEmpty()) return;

        removeOrbEntities(player);
        // The list is removed together with any weapons stored in it, and the player gets a
        // confirmation message.
        player.getPersistentData().m_128473_(TAG_ORBS);
        player.m_5661_(
            Component.m_237113_("已遣散虚空之握浮游炮")
                .m_130940_(ChatFormatting.AQUA),
            true
        );
    }
}
