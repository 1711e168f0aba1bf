/*
 * Identifies where damage comes from and forces an exact amount of damage onto a living target
 * even when other code cancels or reduces it. The public delivery entries raise two thread-local
 * depth counters and then run deliverExpectedDamage. That method writes the expected amount, and
 * optionally a suppress flag, into the target's persistent NBT, clears hit gates and calls the
 * hurt method. It then closes any shortfall through compensateMissingDamage and ensureDeathFlow,
 * and restores the NBT tags in finally. Shortfall handling tries a legendary-monsters path, then a
 * reflective combat-health manager, then direct health setting. Every reflective helper swallows
 * failures and returns null, Integer.MIN_VALUE or nothing.
 */
package com.veldevio.util;

import com.veldevio.VeldeVioMod;
import com.veldevio.event.EnchantmentEventHandler;
import com.veldevio.event.VoidGraspHandler;
import com.veldevio.mixin.LivingEntityAccessor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * 伤害来源判定与伤害投递工具。
 * - {@link #tryEnter()}/{@link #exit()} 仅用于确保单层调用
 * - {@link #isVeldeVioDerivedDamage(DamageSource)} + {@link #isCataclysmMaledictioSagittaDamage(DamageSource)} 负责判定
 */
public class DamageSourceHelper {
    /**
     * Float tag that exists on the target only while a delivery runs. A nested delivery overwrites
     * it and the outer value is written back afterwards.
     */
    public static final String TAG_EXPECTED_DAMAGE = "veldevio:expected_damage";
    /**
     * Boolean flag. shouldSuppressExternalDamageTriggers reads it on the target and on both
     * entities of a source, and deliveries set it on the target while the thread is suppressing.
     */
    public static final String TAG_SUPPRESS_EXTERNAL_DAMAGE_TRIGGERS = "veldevio:suppress_external_damage_triggers";

    /**
     * Matched as a prefix of the target's runtime class name, not of a registry id.
     */
    private static final String LEGENDARY_MONSTERS_PACKAGE = "net.miauczel.legendary_monsters";
    /**
     * Set on the target for the length of compensateLegendaryMonsterDamageCap, so a re-entrant
     * call for the same target returns immediately.
     */
    private static final String TAG_LEGENDARY_DAMAGE_PATCHING = "veldevio:legendary_damage_patching";

    /**
     * Holds only 0 or 1. It is a per-thread flag rather than a counter, so nesting is refused
     * instead of counted.
     */
    private static final ThreadLocal<Integer> DEPTH = ThreadLocal.withInitial(() -> 0);
    /**
     * Counters, not flags: each delivery entry adds one and its finally removes one, clamped at
     * zero. Because they are thread-local, a delivery on one thread never marks damage on another
     * thread as derived.
     */
    private static final ThreadLocal<Integer> DERIVED_DEPTH = ThreadLocal.withInitial(() -> 0);
    private static final ThreadLocal<Integer> EXTERNAL_TRIGGER_SUPPRESS_DEPTH = ThreadLocal.withInitial(() -> 0);
    
    /**
     * Compared against differences of System.currentTimeMillis values, so it is wall-clock time,
     * not game ticks.
     */
    private static final long CD_MILLIS = 1500; // 1.5秒冷却
    
    // ── 公共入口 ────────────────────────────────────────────
    
    /**
     * 尝试进入临界区（每线程单层）。调用方需在 finally 中 {@link #exit()}。
     */
    public static boolean tryEnter() {
        // A nested tryEnter returns false. Because exit resets to 0 unconditionally, a caller that
        // got false must not call exit, or it would release the outer holder.
        if (DEPTH.get() > 0) return false;
        DEPTH.set(1);
        return true;
    }
    
    /**
     * 离开临界区，切记放置在 finally。
     */
    public static void exit() {
        DEPTH.set(0);
    }
    
    /**
     * 判断当前线程是否处于 VeldeVio 自身派生的伤害投递中（参数未使用）。
     */
    public static boolean isVeldeVioDerivedDamage(DamageSource source) {
        // Returns true for every source while any derived delivery is running on this thread,
        // including damage raised by handlers reacting to that delivery.
        return DERIVED_DEPTH.get() > 0;
    }
    
    /**
     * 判断是否为灾变模组的 maledictio_sagitta 伤害，或由其 phantom_arrow 实体造成的伤害。
     */
    public static boolean isCataclysmMaledictioSagittaDamage(DamageSource source) {
        // The checks run cheapest first: msgId substring, then the damage type's registry id, then
        // the two entities carried by the source.
        if (source == null) return false;
        // Case-insensitive substring match, so any msgId that contains maledictio_sagitta counts,
        // whatever its prefix.
        if (containsMaledictioSagitta(source.m_19385_())) return true;
        ResourceLocation typeId = getDamageTypeId(source);
        if (typeId != null
                && "cataclysm".equals(typeId.m_135827_())
                && "maledictio_sagitta".equals(typeId.m_135815_())) {
            return true;
        }
        return isCataclysmPhantomArrow(source.m_7640_())
                || isCataclysmPhantomArrow(source.m_7639_());
    }
    
    /**
     * Matches by registry id or by class name. Because && binds tighter than ||, the three clauses
     * are independent alternatives.
     */
    public static boolean isCataclysmPhantomArrow(Entity entity) {
        if (entity == null) return false;
        String type = "";
        try {
            // If the lookup throws or yields null, type stays empty, neither id clause can match,
            // and only the class-name test decides.
            ResourceLocation id =
                    BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
            if (id != null) type = id.toString().toLowerCase(Locale.ROOT);
        } catch (Exception ignored) {}
        String className = entity.getClass().getName().toLowerCase(Locale.ROOT);
        // For example, an id of cataclysm:phantom_arrow_big fails the exact match but passes the
        // second clause.
        return type.equals("cataclysm:phantom_arrow")
                || type.startsWith("cataclysm:") && type.contains("phantom_arrow")
                || className.contains("cataclysm") && className.contains("phantom_arrow");
    }

    private static boolean containsMaledictioSagitta(String text) {
        return text != null
                && text.toLowerCase(Locale.ROOT).contains("maledictio_sagitta");
    }

    public static boolean isSuppressingExternalDamageTriggers() {
        // The derived depth counts on its own, so inside any derived delivery this returns true
        // even if the explicit suppress counter is zero.
        return EXTERNAL_TRIGGER_SUPPRESS_DEPTH.get() > 0
                || DERIVED_DEPTH.get() > 0;
    }

    public static boolean shouldSuppressExternalDamageTriggers(DamageSource source, LivingEntity target) {
        if (isSuppressingExternalDamageTriggers()) {
            return true;
        }
        // After the thread-level check, the flag is looked up on the target and then on either
        // entity of the source. Any one being set is enough.
        if (target != null
                && target.getPersistentData().m_128471_(TAG_SUPPRESS_EXTERNAL_DAMAGE_TRIGGERS)) {
            return true;
        }
        return source != null
                && ((source.m_7639_() != null
                && source.m_7639_().getPersistentData().m_128471_(
                        TAG_SUPPRESS_EXTERNAL_DAMAGE_TRIGGERS))
                || (source.m_7640_() != null
                && source.m_7640_().getPersistentData().m_128471_(
                        TAG_SUPPRESS_EXTERNAL_DAMAGE_TRIGGERS)));
    }
    
    // ── Vanilla-player-attack detection ────────────────────
    
    /**
     * 检查伤害是否为原版玩家攻击：msgId 为 "player"/"player_attack"，
     * 或伤害类型为 minecraft:player_attack / minecraft:player。
     */
    public static boolean isVanillaPlayerAttack(DamageSource source) {
        if (source == null) return false;
        String msgId = source.m_19385_();
        // The msgId is compared exactly, so "minecraft:player" would not match here, only through
        // the registry id below.
        if ("player".equals(msgId) || "player_attack".equals(msgId)) return true;
        ResourceLocation id = getDamageTypeId(source);
        return id != null && "minecraft".equals(id.m_135827_())
                && ("player_attack".equals(id.m_135815_()) || "player".equals(id.m_135815_()));
    }

    public static ResourceLocation getDamageTypeId(DamageSource source) {
        if (source == null) return null;
        try {
            // An empty key or any exception gives null, and every caller in this class treats null
            // as "no match".
            return source.m_269150_().m_203543_()
                    .map(key -> key.m_135782_())
                    .orElse(null);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * 派生伤害投递入口。
     * <p>
     * 在派生深度与外部触发抑制深度内投递伤害，内部统一负责：
     * <ol>
     *   <li>补齐玩家掉落归属；</li>
     *   <li>清除无敌帧与外部伤害冷却；</li>
     *   <li>检测实际受击/HP 扣减，识别被外部取消或削减的伤害；</li>
     *   <li>必要时追加剩余扣血并确保击杀流程触发。</li>
     * </ol>
     */
    public static boolean deliverDerivedHurt(Player player, LivingEntity target, DamageSource source, float damage) {
        // Returns false without touching either counter when damage is zero or negative, an
        // argument is null, or either state check on the target is true.
        if (damage <= 0 || target == null || source == null) return false;
        if (target.m_21224_() || target.m_213877_()) return false;
        // Both counters rise before try and fall in finally, so an exception from the delivery
        // still restores them. Nested deliveries stack levels, such as 1 to 2 and back.
        DERIVED_DEPTH.set(DERIVED_DEPTH.get() + 1);
        EXTERNAL_TRIGGER_SUPPRESS_DEPTH.set(EXTERNAL_TRIGGER_SUPPRESS_DEPTH.get() + 1);
        try {
            return deliverExpectedDamage(player, target, source, damage);
        } finally {
            DERIVED_DEPTH.set(Math.max(0, DERIVED_DEPTH.get() - 1));
            EXTERNAL_TRIGGER_SUPPRESS_DEPTH.set(Math.max(0,
                    EXTERNAL_TRIGGER_SUPPRESS_DEPTH.get() - 1));
        }
    }

    /** 行为与 {@link #deliverDerivedHurt(Player, LivingEntity, DamageSource, float)} 完全一致。 */
    public static boolean deliverBypassingHurt(Player player, LivingEntity target, DamageSource source, float damage) {
        // Same body as deliverDerivedHurt, so any change to the counter handling must be made in
        // both.
        if (damage <= 0 || target == null || source == null) return false;
        if (target.m_21224_() || target.m_213877_()) return false;
        DERIVED_DEPTH.set(DERIVED_DEPTH.get() + 1);
        EXTERNAL_TRIGGER_SUPPRESS_DEPTH.set(EXTERNAL_TRIGGER_SUPPRESS_DEPTH.get() + 1);
        try {
            return deliverExpectedDamage(player, target, source, damage);
        } finally {
            DERIVED_DEPTH.set(Math.max(0, DERIVED_DEPTH.get() - 1));
            EXTERNAL_TRIGGER_SUPPRESS_DEPTH.set(Math.max(0,
                    EXTERNAL_TRIGGER_SUPPRESS_DEPTH.get() - 1));
        }
    }

    /** 从 DamageSource 中恢复可用于掉落归属的玩家上下文。 */
    public static boolean deliverDerivedHurt(LivingEntity target, DamageSource source, float damage) {
        // Takes the player from m_7639_ first and falls back to m_7640_. If neither is a Player,
        // delivery continues with null and no loot credit is applied.
        Player player = source != null && source.m_7639_() instanceof Player p ? p : null;
        if (player == null && source != null && source.m_7640_() instanceof Player p) {
            player = p;
        }
        return deliverDerivedHurt(player, target, source, damage);
    }
    
    // ── 外部伤害冷却 ────────────────
    
    private static final Map<UUID, Long> lastTrigger = new HashMap<>();
    
    /**
     * 外部命名空间（非 minecraft/veldevio）的伤害来源，每名玩家在冷却时间内最多放行一次。
     */
    public static boolean checkForeignCooldown(Player player, DamageSource source) {
        // Non-foreign sources return true without reading or writing the map. For foreign sources
        // the player must be non-null, since its UUID is the key.
        if (!isForeignDamage(source)) return true; // 非外部伤害不受冷却限制
        UUID uid = player.m_20148_();
        long now = System.currentTimeMillis();
        Long last = lastTrigger.get(uid);
        // A refused attempt does not refresh the timestamp. For example, a trigger at 0 ms is
        // stored, an attempt at 1000 ms is refused (1000 < 1500), and one at 1600 ms passes and
        // stores 1600.
        if (last != null && now - last < CD_MILLIS) return false;
        lastTrigger.put(uid, now);
        return true;
    }
    
    private static boolean isForeignDamage(DamageSource source) {
        if (source == null) return false;
        String id = source.m_19385_();
        // Only namespaced msgIds can be foreign. "cataclysm:x" is foreign, while "minecraft:x",
        // "veldevio:x" and a plain "player" are not.
        if (id.contains(":")) {
            return !id.startsWith("minecraft:") && !id.startsWith("veldevio:");
        }
        return false;
    }
    
    // ── 目标 NBT 重入锁 ─────────────────
    
    private static final String TAG_MS_GUARD = "veldevio:ms_nbt_guard";
    
    /**
     * 基于目标 NBT 的重入锁。成功进入后调用方需在 finally 中调用
     * {@link #exitTarget(LivingEntity)}，否则锁标记会遗留在目标上。
     */
    public static boolean tryEnterTarget(LivingEntity target) {
        // Check-then-set on the target's persistent data, which makes the lock per entity rather
        // than per thread. exitTarget removes the key entirely.
        if (target.getPersistentData().m_128471_(TAG_MS_GUARD)) return false;
        target.getPersistentData().m_128379_(TAG_MS_GUARD, true);
        return true;
    }
    
    public static void exitTarget(LivingEntity target) {
        target.getPersistentData().m_128473_(TAG_MS_GUARD);
    }
    
    // ── 诊断日志 ─────────────────

    /**
     * 调试日志：打印处理器名称与伤害来源的 msgId。
     */
    public static void logDamageSource(DamageSource source, String handler) {
        // Null sources are skipped, and output appears only when the logger's debug level is
        // enabled.
        if (source == null) return;
        VeldeVioMod.LOGGER.debug(
                "[VeldevioGuard] {} msgId=\"{}\"", handler, source.m_19385_());
    }
    
    // ── 直接伤害投递 ─────────────────
    
    /**
     * 记录预期伤害标记、清除无敌帧后向目标施加伤害，结束后恢复原有标记。
     *
     * @param source 伤害源
     * @return 目标的受伤调用是否成功
     */
    public static boolean deliverHurt(LivingEntity target, DamageSource source, float damage) {
        if (target.m_21224_() || target.m_213877_()) return false;
        CompoundTag data = target.getPersistentData();
        // Tag type 5 is the NBT float type, so a missing tag or one of another type counts as
        // absent. For example, an outer delivery of 8.0 followed by a nested delivery of 3.0 saves
        // 8.0, writes 3.0 and restores 8.0.
        boolean hadExpectedDamage = data.m_128425_(TAG_EXPECTED_DAMAGE, 5);
        float previousExpectedDamage = hadExpectedDamage
                ? data.m_128457_(TAG_EXPECTED_DAMAGE) : 0f;
        boolean hadSuppress = data.m_128471_(TAG_SUPPRESS_EXTERNAL_DAMAGE_TRIGGERS);
        boolean suppressExternal = isSuppressingExternalDamageTriggers();
        data.m_128350_(TAG_EXPECTED_DAMAGE, damage);
        // The suppress flag is changed only when the thread is suppressing, and the finally block
        // touches it only in that same case.
        if (suppressExternal) {
            data.m_128379_(TAG_SUPPRESS_EXTERNAL_DAMAGE_TRIGGERS, true);
        }

        // 清无敌帧，避免本次伤害被吞掉
        target.f_19802_ = 0;
        try {
            // Returns the hurt call's own result, with no shortfall compensation. That is the
            // difference from deliverExpectedDamage.
            return target.m_6469_(source, damage);
        } finally {
            if (hadExpectedDamage) {
                data.m_128350_(TAG_EXPECTED_DAMAGE,
                        previousExpectedDamage);
            } else {
                data.m_128473_(TAG_EXPECTED_DAMAGE);
            }
            if (suppressExternal) {
                if (hadSuppress) {
                    data.m_128379_(TAG_SUPPRESS_EXTERNAL_DAMAGE_TRIGGERS, true);
                } else {
                    data.m_128473_(TAG_SUPPRESS_EXTERNAL_DAMAGE_TRIGGERS);
                }
            }
        }
    }

    private static boolean deliverExpectedDamage(Player player, LivingEntity target,
            DamageSource source, float damage) {
        CompoundTag data = target.getPersistentData();
        boolean hadExpectedDamage = data.m_128425_(TAG_EXPECTED_DAMAGE, 5);
        float previousExpectedDamage = hadExpectedDamage
                ? data.m_128457_(TAG_EXPECTED_DAMAGE) : 0f;
        boolean hadSuppress = data.m_128471_(TAG_SUPPRESS_EXTERNAL_DAMAGE_TRIGGERS);
        boolean suppressExternal = isSuppressingExternalDamageTriggers();
        data.m_128350_(TAG_EXPECTED_DAMAGE, damage);
        if (suppressExternal) {
            data.m_128379_(TAG_SUPPRESS_EXTERNAL_DAMAGE_TRIGGERS, true);
        }
        // Loot credit is applied before the hurt call so that a kill during the call is already
        // credited.
        if (player != null) {
            ensurePlayerLootCredit(target, player);
        }
        // The gates are cleared before the hurt so the hit is not absorbed, and cleared again
        // afterwards so state left by the hurt call cannot block compensation.
        EnchantmentEventHandler.clearTruthAdaptation(target);
        VoidGraspHandler.forceClearInvulnerability(target);
        clearExternalDamageGate(target);
        // Read after the gates are cleared and before the hurt. Every shortfall calculation below
        // is measured against this value.
        float healthBefore = target.m_21223_();
        boolean hurtSucceeded = false;
        try {
            hurtSucceeded = target.m_6469_(source, damage);
            EnchantmentEventHandler.clearTruthAdaptation(target);
            VoidGraspHandler.forceClearInvulnerability(target);
            clearExternalDamageGate(target);
            compensateMissingDamage(player, target, source, healthBefore, damage);
            ensureDeathFlow(player, target, source, healthBefore, damage);
            // Also true when the hurt call reported failure but compensation lowered health. For
            // example, a cancelled hit on 20 health that compensation brings to 12 still returns
            // true.
            return hurtSucceeded || target.m_21223_() < healthBefore;
        } finally {
            if (hadExpectedDamage) {
                data.m_128350_(TAG_EXPECTED_DAMAGE,
                        previousExpectedDamage);
            } else {
                data.m_128473_(TAG_EXPECTED_DAMAGE);
            }
            if (suppressExternal) {
                if (hadSuppress) {
                    data.m_128379_(TAG_SUPPRESS_EXTERNAL_DAMAGE_TRIGGERS, true);
                } else {
                    data.m_128473_(TAG_SUPPRESS_EXTERNAL_DAMAGE_TRIGGERS);
                }
            }
        }
    }

    /**
     * 如果伤害结束后实际扣血小于预期，就只补剩余缺口，避免重复扣除已成功伤害。
     */
    private static void compensateMissingDamage(Player player, LivingEntity target,
            DamageSource source, float healthBefore, float expectedDamage) {
        if (expectedDamage <= 0f || healthBefore <= 0f) {
            return;
        }
        if (target.m_21224_() || target.m_213877_()) {
            return;
        }
        // The order matters: legendary targets always stop here, a target exposing a numeric
        // combat-health manager stops next, and only other targets reach the vanilla calculation.
        if (compensateLegendaryMonsterDamageCap(
                player, target, source, healthBefore, expectedDamage)) {
            return;
        }
        if (compensateCombatHealthManager(
                player, target, source, healthBefore, expectedDamage)) {
            return;
        }

        // Damage is capped at the health available. With healthBefore 20, expected 30 and current
        // health 14: actual is 6, desired is min(30, 20) = 20, and 14 is missing. Gaps of 0.05 or
        // less are treated as float noise.
        float actualDamage = Math.max(0f, healthBefore - target.m_21223_());
        float missingDamage = Math.min(expectedDamage, healthBefore) - actualDamage;
        if (missingDamage <= 0.05f) {
            return;
        }

        EnchantmentEventHandler.clearTruthAdaptation(target);
        VoidGraspHandler.forceClearInvulnerability(target);
        clearExternalDamageGate(target);
        compensateRemainingHealthLoss(
                player, target, source, healthBefore, expectedDamage);
        ensureDeathFlow(player, target, source, healthBefore, expectedDamage);
    }

    private static boolean compensateLegendaryMonsterDamageCap(Player player,
            LivingEntity target, DamageSource source, float healthBefore, float expectedDamage) {
        // Returns true for every legendary target, including removed or already-patching ones, so
        // callers never run the other compensation routes for them.
        if (!isLegendaryMonster(target)) {
            return false;
        }
        if (target.m_213877_()) {
            return true;
        }
        if (expectedDamage <= 0f || healthBefore <= 0f) {
            return true;
        }
        CompoundTag data = target.getPersistentData();
        if (data.m_128471_(TAG_LEGENDARY_DAMAGE_PATCHING)) {
            return true;
        }

        // Computed once, before any correction, so the guard at 396 reflects the state the hurt
        // call left behind.
        float actualDamage = Math.max(0f, healthBefore - target.m_21223_());
        float missingDamage = Math.min(expectedDamage, healthBefore) - actualDamage;

        data.m_128379_(TAG_LEGENDARY_DAMAGE_PATCHING, true);
        try {
            if (missingDamage > 0.05f && !target.m_213877_()) {
                EnchantmentEventHandler.clearTruthAdaptation(target);
                VoidGraspHandler.forceClearInvulnerability(target);
                clearExternalDamageGate(target);
                compensateRemainingHealthLoss(
                        player, target, source, healthBefore, expectedDamage);
            }

            // Runs whatever missingDamage was. It recomputes from current health and does nothing
            // when the remaining gap is 0.05 or less.
            compensateRemainingHealthLoss(
                    player, target, source, healthBefore, expectedDamage);
            if (expectedDamage >= healthBefore
                    && target.m_21223_() > 0f
                    && !isThirdPartyDeathAnimationStarted(target)) {
                // 预期伤害足以致死但仍有残余血量时直接归零。
                target.m_21153_(0f);
            }
            startThirdPartyDeathIfNeeded(player, target, source);
        } finally {
            // Removed in finally, so an exception during patching does not leave the target
            // permanently skipping this path.
            data.m_128473_(TAG_LEGENDARY_DAMAGE_PATCHING);
        }
        return true;
    }

    private static boolean isLegendaryMonster(LivingEntity target) {
        return target != null
                && target.getClass().getName().startsWith(LEGENDARY_MONSTERS_PACKAGE);
    }

    /**
     * Nothing happens when target.m_9236_().m_5776_() is true, when the target is removed, or when
     * either argument is null.
     */
    private static void startThirdPartyDeathIfNeeded(Player player, LivingEntity target,
            DamageSource source) {
        if (target == null || source == null
                || target.m_9236_().m_5776_()
                || target.m_213877_()) {
            return;
        }
        if (player != null) {
            ensurePlayerLootCredit(target, player);
        }
        // The death call runs only when health is at or below zero, the accessor reports the
        // entity as not dead, and no death animation has started.
        if (target.m_21223_() <= 0f
                && !((LivingEntityAccessor) target).ren_ying$isDead()
                && !isThirdPartyDeathAnimationStarted(target)) {
            target.m_6667_(source);
        }
    }
    
    /**
     * 绕过伤害入口，直接对本次伤害剩余未完成的扣血做最终补差。
     */
    private static void compensateRemainingHealthLoss(Player player, LivingEntity target, DamageSource source, float healthBefore, float expectedDamage) {
        if (expectedDamage <= 0f || healthBefore <= 0f) return;
        if (target.m_21224_() || target.m_213877_()) return;

        // For example, with healthBefore 20, expected 8 and current health 17: desired is 8,
        // actual is 3 and remaining is 5, so health is set to 12.
        float desiredDamage = Math.min(expectedDamage, healthBefore);
        float actualDamage  = Math.max(0f, healthBefore - target.m_21223_());
        float remainingDamage = desiredDamage - actualDamage;
        if (remainingDamage <= 0.05f) return;

        // 补扣血前确保玩家掉落归属
        if (player != null) {
            ensurePlayerLootCredit(target, player);
        }

        target.f_19802_ = 0;
        clearExternalDamageGate(target);
        // Subtracts from current health rather than from healthBefore. Both give the same result
        // when health has not changed since the gap was measured: 17 - 5 = 12 = 20 - 8.
        float desiredHealth = Math.max(0f, target.m_21223_() - remainingDamage);
        target.m_21153_(desiredHealth);
        // If health still reads more than 0.05 above the target after the setter,
        // applyDirectHealth retries through a reflective setVanillaHealth.
        if (target.m_21223_() > desiredHealth + 0.05f) {
            applyDirectHealth(target, desiredHealth);
        }
        VoidGraspHandler.forceClearInvulnerability(target);
        EnchantmentEventHandler.clearTruthAdaptation(target);
    }

    private static boolean compensateCombatHealthManager(Player player, LivingEntity target,
            DamageSource source, float healthBefore, float expectedDamage) {
        // Returns false when there is no manager or no numeric current value, so the vanilla route
        // runs. It returns true when the gap is already closed, so the vanilla route is skipped.
        Object manager = invokeNoArg(target, "getDamageCapManager");
        if (manager == null) {
            return false;
        }
        Object currentObj = invokeNoArg(manager, "getCurrentCombatHealth");
        if (!(currentObj instanceof Number number)) {
            return false;
        }
        float current = number.floatValue();
        float actualDamage = Math.max(0f, healthBefore - current);
        float missingDamage = Math.min(expectedDamage, healthBefore) - actualDamage;
        if (missingDamage <= 0.05f) {
            return true;
        }

        // For example, with healthBefore 20, a manager reporting 18 and expected 10: actual is 2
        // and missing is 8, so next is 10. It is clamped at 0.
        float next = Math.max(0f, current - missingDamage);
        clearExternalDamageGate(target);
        invokeOneInt(manager, "setDamageCooldownTicks", 0);
        // The current-health setter runs between true and false settings of
        // setDamageCallInitiated. invokeOneFloat swallows failures, so the reset to false still
        // runs.
        invokeBoolean(manager, "setDamageCallInitiated", true);
        invokeOneFloat(manager, "setCurrentCombatHealth", next);
        invokeBoolean(manager, "setDamageCallInitiated", false);
        applyDirectHealth(target, next);
        ensureDeathFlow(player, target, source, healthBefore, expectedDamage);
        return true;
    }

    private static void applyDirectHealth(LivingEntity target, float health) {
        if (target == null || !Float.isFinite(health)) {
            return;
        }
        // Clamped between 0 and m_21233_(). A request of 25 with a bound of 20 becomes 20.
        // Non-finite requests are ignored without changing health.
        float clamped = Math.max(0f, Math.min(health, target.m_21233_()));
        invokeOneFloat(target, "setVanillaHealth", clamped);
        if (target.m_21223_() > clamped + 0.05f) {
            target.m_21153_(clamped);
        }
    }

    private static void clearExternalDamageGate(LivingEntity target) {
        if (target == null) {
            return;
        }
        // Resets any hit-cooldown setter on the entity itself, then the manager's cooldown when a
        // manager exists.
        invokeDamageCooldownSetter(target, 0);
        Object manager = invokeNoArg(target, "getDamageCapManager");
        if (manager != null) {
            invokeOneInt(manager, "setDamageCooldownTicks", 0);
        }
    }
    
    /**
     * 以当前血量为基准、预期伤害为 0 调用完整版本：仅在血量已归零时触发死亡流程。
     */
    private static void ensureDeathFlow(Player player, LivingEntity target, DamageSource source) {
        ensureDeathFlow(player, target,
                source,
                target != null ? target.m_21223_() : 0f,
                0f);
    }

    private static void ensureDeathFlow(Player player, LivingEntity target, DamageSource source,
            float healthBefore, float expectedDamage) {
        if (target == null || source == null || target.m_9236_().m_5776_()) return;
        if (player != null) {
            ensurePlayerLootCredit(target, player);
        }
        if (isThirdPartyDeathAnimationStarted(target)) {
            return;
        }
        // First stage: when the delivery alone should have killed the target but health remains,
        // health is forced to 0. For example, healthBefore 6, expected 10 and 2 left gives 0.
        if (expectedDamage >= healthBefore
                && healthBefore > 0f
                && !target.m_213877_()
                && target.f_20919_ <= 0
                && target.m_21223_() > 0f) {
            clearExternalDamageGate(target);
            target.m_21153_(0f);
            if (target.m_21223_() > 0.05f) {
                applyDirectHealth(target, 0f);
            }
        }
        // Second stage: it runs whenever health is at or below zero and f_20919_ is not positive,
        // including deaths caused by something other than this delivery.
        if (target.m_21223_() <= 0f && !target.m_213877_() && target.f_20919_ <= 0) {
            clearExternalDamageGate(target);
            target.m_6667_(source);
        }
    }

    private static boolean isThirdPartyDeathAnimationStarted(LivingEntity target) {
        if (target == null) {
            return false;
        }
        // Any positive f_20919_ counts as a started death sequence for every entity.
        if (target.f_20919_ > 0) {
            return true;
        }
        if (target.getClass().getName().startsWith(LEGENDARY_MONSTERS_PACKAGE)) {
            // Field names are tried in the order given. An absent field yields Integer.MIN_VALUE,
            // which fails the > 0 test.
            int customDeathTime = getDeclaredIntField(target, "deathTime", "dragonDeathTime",
                    "warpedOneDeathTime");
            if (customDeathTime > 0) {
                return true;
            }
            // These five state values count as a started death, and Integer.MIN_VALUE from a
            // failed call never matches them.
            int attackState = getNoArgInt(target, "getAttackState");
            return attackState == 36
                    || attackState == 60
                    || attackState == 17
                    || attackState == 8
                    || attackState == 9;
        }
        return false;
    }

    private static int getDeclaredIntField(Object target, String... names) {
        // Walks from the runtime class up to, but not including, Object. In each class it tries
        // every name and returns the first int-typed field found, skipping fields of other types.
        for (Class<?> current = target.getClass();
                current != null && current != Object.class;
                current = current.getSuperclass()) {
            for (String name : names) {
                try {
                    Field field = current.getDeclaredField(name);
                    if (field.getType() != int.class) {
                        continue;
                    }
                    field.setAccessible(true);
                    return field.getInt(target);
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                }
            }
        }
        return Integer.MIN_VALUE;
    }

    private static int getNoArgInt(Object target, String methodName) {
        Object value = invokeNoArg(target, methodName);
        return value instanceof Number number ? number.intValue() : Integer.MIN_VALUE;
    }
    
    private static void ensurePlayerLootCredit(LivingEntity target, Player player) {
        if (target == null || player == null || target.m_9236_().m_5776_()) return;
        // If the reflective write below fails, only this call's effect remains, because errors are
        // swallowed.
        target.m_6598_(player);
        try {
            Field hurtByPlayerTime = LivingEntity.class.getDeclaredField("lastHurtByPlayerTime");
            hurtByPlayerTime.setAccessible(true);
            // Written through the field declared by name on LivingEntity.
            hurtByPlayerTime.setInt(target, 100);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
    }

    private static Object invokeNoArg(Object target, String methodName) {
        if (target == null) return null;
        try {
            // getMethod finds only public methods, including inherited ones. A null return cannot
            // be told apart from a method that actually returned null.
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
            // The parameter type must be the exact primitive, so a method taking Boolean, Integer
            // or Float is not found.
            Method method = target.getClass().getMethod(methodName, boolean.class);
            method.setAccessible(true);
            method.invoke(target, value);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
    }

    private static void invokeOneInt(Object target, String methodName, int value) {
        if (target == null) return;
        try {
            Method method = target.getClass().getMethod(methodName, int.class);
            method.setAccessible(true);
            method.invoke(target, value);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
    }

    private static void invokeOneFloat(Object target, String methodName, float value) {
        if (target == null) return;
        try {
            Method method = target.getClass().getMethod(methodName, float.class);
            method.setAccessible(true);
            method.invoke(target, value);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
    }

    private static void invokeDamageCooldownSetter(Object target, int value) {
        if (target == null) return;
        for (Class<?> current = target.getClass();
                current != null && current != Object.class;
                current = current.getSuperclass()) {
            // getMethods returns inherited public methods too, so a matching setter can be invoked
            // once per class level. Repeating the same value leaves the result unchanged.
            for (Method method : current.getMethods()) {
                String name = method.getName();
                // Only one-int-parameter methods named setHitCooldown, setDamageCooldownTicks, or
                // ending in $setHitCooldown are called.
                if (method.getParameterCount() != 1
                        || method.getParameterTypes()[0] != int.class
                        || (!name.endsWith("$setHitCooldown")
                        && !name.equals("setHitCooldown")
                        && !name.equals("setDamageCooldownTicks"))) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    method.invoke(target, value);
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                }
            }
        }
    }
}
