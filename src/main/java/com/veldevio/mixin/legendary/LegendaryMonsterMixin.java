/*
 * Hooks into LivingEntity so that entities whose runtime class name starts with LEGENDARY_PKG can
 * receive the void anomaly effect, take the full damage of VeldeVio hits, finish deaths stuck at
 * zero health, and stop healing after a Truth Whisper hit. At the start of hurt, a health snapshot
 * and the expected damage are stored in the entity's persistent data. At the return of hurt, any
 * shortfall is delivered again in up to three escalating steps, and a projectile that hurt
 * rejected may instead be forced through actuallyHurt. Persistent-data flags block re-entry while
 * these paths call hurt again on the same entity. A shared static map keyed by entity UUID carries
 * the heal block from the hurt hook to the heal hook.
 */
package com.veldevio.mixin.legendary;

import com.veldevio.VeldeVioMod;
import com.veldevio.effect.VoidAnomalyTracker;
import com.veldevio.event.EnchantmentEventHandler;
import com.veldevio.event.VoidGraspHandler;
import com.veldevio.mixin.LivingEntityAccessor;
import com.veldevio.util.DamageSourceHelper;
import com.veldevio.util.PlayerEnchantmentHelper;
import com.veldevio.util.RangedProjectilePierceHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LegendaryMonsterMixin {

    /**
     * Class-name prefix tested by every hook. It is checked against the runtime class name, so
     * only subclasses declared inside that package are affected.
     */
    private static final String LEGENDARY_PKG = "net.miauczel.legendary_monsters";

    /**
     * Maps an entity UUID to the game time up to which heal is cancelled. It is written at the end
     * of a Truth Whisper hit and read only by the heal hook, and a later hit overwrites the
     * earlier expiry.
     */
    @Unique
    private static final Map<UUID, Long> TRUTH_HEAL_BLOCKED_LM = new ConcurrentHashMap<>();

    /**
     * Keys in the target's persistent data. The before and expected keys live only between the
     * head and the return of one hurt call, and the patching key is set only while a damage gap is
     * being delivered again.
     */
    @Unique private static final String TAG_TW_TRIGGERED = "veldevio:tw_triggered_lm";
    @Unique private static final String TAG_VELDEVIO_DAMAGE_BEFORE = "veldevio:lm_hp_before";
    @Unique private static final String TAG_VELDEVIO_DAMAGE_EXPECTED = "veldevio:lm_expected_damage";
    @Unique private static final String TAG_VELDEVIO_DAMAGE_PATCHING = "veldevio:lm_damage_patching";
    @Unique private static final String TAG_VOID_GRASP_RAW_DAMAGE = "veldevio:void_grasp_raw_damage";
    @Unique private static final String TAG_VOID_GRASP_EXPECTED_FINAL_DAMAGE = "veldevio:void_grasp_expected_final_damage";
    @Unique private static final String TAG_VOID_GRASP_DAMAGE = "veldevio:void_grasp_damage";
    /**
     * Set after the first zero-health tick has been handled, so the kill request in the tick hook
     * is made at most once per entity.
     */
    @Unique private static final String TAG_LEGENDARY_DEATH_STARTED = "veldevio:legendary_death_started";

    // ── 虚空裂缝免疫 ──
    @Inject(method = "canBeAffected", at = @At("HEAD"), cancellable = true)
    private void ren_ying$allowVoidAnomaly(MobEffectInstance effect, CallbackInfoReturnable<Boolean> cir) {
        // Only the void anomaly effect is forced to be accepted, and only for LEGENDARY_PKG
        // classes. Every other effect falls through to the normal check, which may still reject
        // it.
        if (effect != null && effect.m_19544_() == VeldeVioMod.VOID_ANOMALY_EFFECT.get()) {
            if (this.getClass().getName().startsWith(LEGENDARY_PKG)) {
                cir.setReturnValue(true);
            }
        }
    }

    /**
     * Finishes the death of Legendary Monsters entities that are stuck at zero health.
     * The first time, death is triggered unless the entity has already started its own death;
     * afterwards, entities without a custom death timer are removed once deathTime passes 60.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void ren_ying$finishStuckZeroHealthDeath(CallbackInfo ci) {
        if (!this.getClass().getName().startsWith(LEGENDARY_PKG)) {
            return;
        }

        LivingEntity self = (LivingEntity) (Object) this;
        // Runs only on the server, and only for entities still present whose health is at or below
        // zero.
        if (self.m_9236_().m_5776_() || self.m_213877_() || self.m_21223_() > 0.0F) {
            return;
        }

        CompoundTag data = self.getPersistentData();
        if (!data.m_128471_(TAG_LEGENDARY_DEATH_STARTED)) {
            // The generic kill source is used only when the entity shows no sign of its own death
            // sequence. Either way the flag is then set, so this branch runs a single time.
            if (!ren_ying$hasLegendaryDeathStarted(self)) {
                self.m_6667_(self.m_269291_().m_287172_());
            }
            data.m_128379_(TAG_LEGENDARY_DEATH_STARTED, true);
            return;
        }

        // Entities that declare a deathTime-like int field are left to their own sequence. Removal
        // here depends only on the vanilla death counter.
        if (ren_ying$hasCustomLegendaryDeathTimer(self)) {
            return;
        }

        if (self.f_20919_ > 60) {
            self.m_142687_(Entity.RemovalReason.KILLED);
        }
    }

    /**
     * Treats death as started when the vanilla death counter or a custom death-timer field is
     * positive, or when one of five known classes reports its listed attack state. For example, a
     * PossessedPaladinEntity whose getAttackState returns 36 counts as dying; any other value, or
     * Integer.MIN_VALUE from a failed lookup, does not.
     */
    @Unique
    private static boolean ren_ying$hasLegendaryDeathStarted(LivingEntity self) {
        if (self.f_20919_ > 0 || ren_ying$getCustomLegendaryDeathTime(self) > 0) {
            return true;
        }

        int attackState = ren_ying$getLegendaryAttackState(self);
        String className = self.getClass().getName();
        if (className.endsWith(".PossessedPaladin.PossessedPaladinEntity")) {
            return attackState == 36;
        }
        if (className.endsWith(".TheObliterator.TheObliteratorEntity")) {
            return attackState == 60;
        }
        if (className.endsWith(".AnnihilationPursuer.AnnihilationPursuerEntity")) {
            return attackState == 17;
        }
        if (className.endsWith(".CloudGolem.Cloud_GolemEntity")) {
            return attackState == 8;
        }
        if (className.endsWith(".Chorusling.TheWarpedOne.TheWarpedOneOld")) {
            return attackState == 9;
        }

        return false;
    }

    /**
     * True when the class, or any superclass below Object, declares an int field named deathTime,
     * dragonDeathTime or warpedOneDeathTime. A field with the same name but another type is
     * ignored.
     */
    @Unique
    private static boolean ren_ying$hasCustomLegendaryDeathTimer(LivingEntity self) {
        return ren_ying$findDeclaredIntField(self.getClass(), "deathTime") != null
                || ren_ying$findDeclaredIntField(self.getClass(), "dragonDeathTime") != null
                || ren_ying$findDeclaredIntField(self.getClass(), "warpedOneDeathTime") != null;
    }

    /**
     * Returns the first readable value among the three fields, in the order listed, or -1 when
     * none can be found or read. Callers test the result for a positive value.
     */
    @Unique
    private static int ren_ying$getCustomLegendaryDeathTime(LivingEntity self) {
        Integer value = ren_ying$getDeclaredIntField(self, "deathTime");
        if (value != null) {
            return value;
        }

        value = ren_ying$getDeclaredIntField(self, "dragonDeathTime");
        if (value != null) {
            return value;
        }

        value = ren_ying$getDeclaredIntField(self, "warpedOneDeathTime");
        return value != null ? value : -1;
    }

    /**
     * Null covers both a missing field and a failed read, so callers cannot tell these cases
     * apart.
     */
    @Unique
    private static Integer ren_ying$getDeclaredIntField(Object target, String name) {
        Field field = ren_ying$findDeclaredIntField(target.getClass(), name);
        if (field == null) {
            return null;
        }

        try {
            // Needed because the matched field may be private or protected in the entity's class
            // hierarchy.
            field.setAccessible(true);
            return field.getInt(target);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Walks from the given class toward Object and returns the nearest int field with this name. A
     * same-named non-int field does not stop the search, which continues to the parent class.
     */
    @Unique
    private static Field ren_ying$findDeclaredIntField(Class<?> type, String name) {
        Class<?> current = type;
        while (current != null && current != Object.class) {
            try {
                Field field = current.getDeclaredField(name);
                if (field.getType() == int.class) {
                    return field;
                }
            } catch (NoSuchFieldException ignored) {
                // Search parent classes.
            }
            current = current.getSuperclass();
        }
        return null;
    }

    /**
     * Calls a public no-argument getAttackState, which getMethod also finds when it is inherited.
     * A missing method, a thrown exception or a non-number result all yield Integer.MIN_VALUE,
     * which matches none of the expected states.
     */
    @Unique
    private static int ren_ying$getLegendaryAttackState(LivingEntity self) {
        try {
            Method method = self.getClass().getMethod("getAttackState");
            Object value = method.invoke(self);
            if (!(value instanceof Number number)) {
                return Integer.MIN_VALUE;
            }
            return number.intValue();
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * 记录 VeldeVio 打击前的生命值与预期伤害，并清除无敌时间，
     * 以便在 hurt 结束后补足 Legendary Monsters 实体未承受的伤害。
     */
    @Inject(method = "hurt", at = @At("HEAD"))
    private void ren_ying$captureVeldeVioDamageBefore(DamageSource source, float amount,
                                                     CallbackInfoReturnable<Boolean> cir) {
        if (!this.getClass().getName().startsWith(LEGENDARY_PKG)) {
            return;
        }

        LivingEntity self = (LivingEntity) (Object) this;
        if (self.m_9236_().m_5776_()) {
            return;
        }

        CompoundTag data = self.getPersistentData();
        // Skipped while the gap step is retrying hurt, so the retry does not overwrite the
        // snapshot taken for the outer hit.
        if (data.m_128471_(TAG_VELDEVIO_DAMAGE_PATCHING)) {
            return;
        }

        // A non-positive expectation marks a non-VeldeVio hit and leaves no snapshot. The return
        // hook then works out the expectation again by itself.
        float expected = getExpectedVeldeVioDamage(self, source, amount);
        if (expected <= 0.0f) {
            return;
        }

        // Health is recorded before vanilla processing, so the return hook can measure how much
        // this hit really removed.
        data.m_128350_(TAG_VELDEVIO_DAMAGE_BEFORE, self.m_21223_());
        data.m_128350_(TAG_VELDEVIO_DAMAGE_EXPECTED, expected);

        // Open the invulnerability gates before the hit is processed.
        self.f_19802_ = 0;
        VoidGraspHandler.forceClearInvulnerability(self);
        EnchantmentEventHandler.clearTruthAdaptation(self);
    }

    @Inject(method = "hurt", at = @At("RETURN"), cancellable = true)
    private void ren_ying$bypassLegendaryImmunity(DamageSource source, float amount,
                                                  CallbackInfoReturnable<Boolean> cir) {
        // Captured from the original hurt call. The projectile fallback may set the return value
        // to true, so it is read again after that path.
        boolean hurtSucceeded = cir.getReturnValue() != null && cir.getReturnValue();

        if (!this.getClass().getName().startsWith(LEGENDARY_PKG)) {
            return;
        }

        LivingEntity self = (LivingEntity) (Object) this;
        if (self.m_9236_().m_5776_()) {
            return;
        }

        // Only a projectile hit that hurt rejected, and that the pierce helper chooses to bypass,
        // takes the forced path. If that path succeeds, the gap step treats the hit as successful.
        if (!hurtSucceeded && RangedProjectilePierceHelper.shouldBypassRejectedProjectileDamage(source)) {
            applyPunchThroughProjectileFallback(self, source, amount, cir);
            hurtSucceeded = cir.getReturnValue() != null && cir.getReturnValue();
        }

        // Runs for every hit. When there is no snapshot, the expectation is computed again here,
        // and the step returns early if it is zero.
        applyVeldeVioDamageGap(self, source, amount, hurtSucceeded, cir);

        // 真相丢失逻辑
        Player shooter = findTruthWhisperShooter(source);
        if (shooter == null) return;
        if (self == shooter) return;

        // A non-positive level ends the hit here, even though the shooter already passed the
        // usable-enchantment check.
        int twLevel = PlayerEnchantmentHelper.getUsableEnchantmentLevel(shooter, VeldeVioMod.TRUTH_WHISPER.get());
        if (twLevel <= 0) return;

        // The flag blocks re-entry while the derived void hit below calls hurt again on the same
        // entity, and is cleared once this hit is done; the gap patch's own retry of this hit is
        // skipped the same way.
        if (self.getPersistentData().m_128471_(TAG_TW_TRIGGERED)
                || self.getPersistentData().m_128471_(TAG_VELDEVIO_DAMAGE_PATCHING)) return;
        self.getPersistentData().m_128379_(TAG_TW_TRIGGERED, true);

        // Each eligible hit has a 30% chance, nextFloat below 0.3, to add the anomaly. The
        // enchantment level does not change this chance.
        if (shooter.m_217043_().m_188501_() < 30 / 100.0F) {
            VoidAnomalyTracker.applyAnomaly(self);
        }
        // An anomaly, whether applied just now or on an earlier hit, adds a derived player-attack
        // hit worth half the incoming amount. For example, 10 incoming damage gives 5 more.
        if (VoidAnomalyTracker.hasAnomaly(self)) {
            // Zeroing the invulnerability timer lets the derived hit land in the same tick as this
            // one.
            self.f_19802_ = 0;
            float voidCrit = amount * 0.5F;
            if (voidCrit > 0) {
                DamageSourceHelper.deliverDerivedHurt(
                        shooter,
                        self,
                        shooter.m_269291_().m_269075_(shooter),
                        voidCrit);
            }
        }
        // Heal is blocked for 60 game ticks after any eligible hit, whether or not an anomaly was
        // applied.
        TRUTH_HEAL_BLOCKED_LM.put(self.m_20148_(),
                self.m_9236_().m_46467_() + 60);
        // Cleared once this hit is done, so the next separate hit can trigger again.
        self.getPersistentData().m_128473_(TAG_TW_TRIGGERED);
    }

    @Unique
    private static float getExpectedVeldeVioDamage(LivingEntity self, DamageSource source, float fallback) {
        CompoundTag data = self.getPersistentData();
        // Order of priority: the Void Grasp final damage, then Void Grasp raw damage, then a
        // generic expected value on the target, then the incoming amount only when the attacker
        // has one of the listed active flags or holds Truth Whisper (its flag is cleared before
        // hurt returns).
        if (data.m_128425_(TAG_VOID_GRASP_EXPECTED_FINAL_DAMAGE, 5)) {
            return data.m_128457_(TAG_VOID_GRASP_EXPECTED_FINAL_DAMAGE);
        }
        // Type id 5 is the NBT float tag, so keys stored with another type are ignored. A Void
        // Grasp source with no stored raw value falls back to the incoming amount.
        if (data.m_128425_(TAG_VOID_GRASP_RAW_DAMAGE, 5) || VoidGraspHandler.isVoidGraspDamage(source)) {
            return data.m_128425_(TAG_VOID_GRASP_RAW_DAMAGE, 5)
                    ? data.m_128457_(TAG_VOID_GRASP_RAW_DAMAGE)
                    : fallback;
        }
        // Fall back to an expected damage value stored on the target.
        if (data.m_128425_("veldevio:expected_damage", 5)) {
            return data.m_128457_("veldevio:expected_damage");
        }

        // The attacker is resolved as the causing player, then the direct player, then a
        // projectile's owner, then an Owner UUID on a non-living carrier.
        Player attacker = findVeldeVioAttacker(source);
        if (attacker == null) {
            // Zero means the hit is not a VeldeVio hit, and the callers then skip all snapshot and
            // patch work.
            return 0.0f;
        }

        CompoundTag playerData = attacker.getPersistentData();
        if (playerData.m_128471_("veldevio:tw_player_active")
                || PlayerEnchantmentHelper.hasUsableEnchantment(attacker, VeldeVioMod.TRUTH_WHISPER.get())
                || playerData.m_128471_("veldevio:ms_active")
                || playerData.m_128471_("veldevio:sw_sweep")
                || playerData.m_128471_("veldevio:sb_consumed")
                || playerData.m_128471_("veldevio:ca_active")
                || data.m_128471_("veldevio:ms_triggered")) {
            // Only here does the raw incoming amount become the expectation. For example, a
            // 12-point hit from a player with ms_active set expects 12.
            return fallback;
        }

        return 0.0f;
    }

    /**
     * Forces a rejected projectile hit through actuallyHurt, bypassing hurt's own checks. It is
     * skipped for non-positive amounts and for entities that are dying or removed.
     */
    @Unique
    private static void applyPunchThroughProjectileFallback(LivingEntity self, DamageSource source, float amount,
                                                             CallbackInfoReturnable<Boolean> cir) {
        if (amount <= 0.0f || self.m_21224_() || self.m_213877_()) {
            return;
        }

        // The active flag stops a nested fallback on the same entity while this one runs. The
        // finally block clears it even if actuallyHurt throws.
        if (RangedProjectilePierceHelper.isFallbackActive(self)) {
            return;
        }

        RangedProjectilePierceHelper.setFallbackActive(self, true);
        try {
            VoidGraspHandler.forceClearInvulnerability(self);
            EnchantmentEventHandler.clearTruthAdaptation(self);
            ((LivingEntityAccessor) self).ren_ying$invokeActuallyHurt(source, amount);
            EnchantmentEventHandler.clearTruthAdaptation(self);
            VoidGraspHandler.forceClearInvulnerability(self);
            // Die is called here only when health reached zero and the entity is not already
            // marked dead, so it is not called a second time.
            if (self.m_21223_() <= 0.0f && !((LivingEntityAccessor) self).ren_ying$isDead()) {
                self.m_6667_(source);
            }
            RangedProjectilePierceHelper.triggerPunchThroughHurtFeedback(self, source);
            // Reporting success makes the caller treat the hit as landed, including in the gap
            // step that follows.
            cir.setReturnValue(true);
        } finally {
            RangedProjectilePierceHelper.setFallbackActive(self, false);
        }
    }

    /**
     * Compares the health lost in this hurt call with the expected damage and delivers the
     * difference again in three escalating steps: a nested hurt, a direct actuallyHurt, then
     * setting health. Each step runs only while more than 0.05 is still missing and the entity is
     * alive and present.
     */
    @Unique
    private static void applyVeldeVioDamageGap(LivingEntity self, DamageSource source, float amount,
                                              boolean hurtSucceeded, CallbackInfoReturnable<Boolean> cir) {
        CompoundTag data = self.getPersistentData();
        // This flag is set during a retry, so the nested hurt's return hook does nothing.
        if (data.m_128471_(TAG_VELDEVIO_DAMAGE_PATCHING)) {
            return;
        }

        boolean hasSnapshot = data.m_128425_(TAG_VELDEVIO_DAMAGE_BEFORE, 5)
                && data.m_128425_(TAG_VELDEVIO_DAMAGE_EXPECTED, 5);
        // Without a snapshot, health after the hit is used as hpBefore, so actual reads 0 and the
        // whole expectation counts as missing.
        float hpBefore = hasSnapshot ? data.m_128457_(TAG_VELDEVIO_DAMAGE_BEFORE) : self.m_21223_();
        float expected = hasSnapshot
                ? data.m_128457_(TAG_VELDEVIO_DAMAGE_EXPECTED)
                : getExpectedVeldeVioDamage(self, source, amount);

        // The snapshot keys are removed before any early return, so a stale value cannot carry
        // over into a later hit.
        data.m_128473_(TAG_VELDEVIO_DAMAGE_BEFORE);
        data.m_128473_(TAG_VELDEVIO_DAMAGE_EXPECTED);

        if (expected <= 0.0f || hpBefore <= 0.0f || self.m_213877_()) {
            return;
        }

        float actual = Math.max(0.0f, hpBefore - self.m_21223_());
        // The expectation is capped at the health there was to lose. For example, hpBefore 20,
        // expected 30 and health now 14 give actual 6 and missing 20 - 6 = 14.
        float missing = Math.min(expected, Math.max(0.0f, hpBefore)) - actual;
        // Gaps of 0.05 or less count as rounding and are ignored.
        if (missing <= 0.05F) {
            return;
        }

        data.m_128379_(TAG_VELDEVIO_DAMAGE_PATCHING, true);
        try {
            // Retry the missing damage through hurt() with the invulnerability gates cleared.
            VoidGraspHandler.forceClearInvulnerability(self);
            EnchantmentEventHandler.clearTruthAdaptation(self);
            // The retry sends only the missing amount with the original source. Its result later
            // decides whether the outer call reports success.
            boolean delivered = self.m_6469_(source, missing);
            VoidGraspHandler.forceClearInvulnerability(self);
            EnchantmentEventHandler.clearTruthAdaptation(self);

            float afterRetryActual = Math.max(0.0f, hpBefore - self.m_21223_());
            float remaining = Math.min(expected, hpBefore) - afterRetryActual;
            // The second step calls actuallyHurt directly for whatever the retry did not remove,
            // skipping hurt's checks.
            if (remaining > 0.05F && !self.m_21224_() && !self.m_213877_()) {
                ((LivingEntityAccessor) self).ren_ying$invokeActuallyHurt(source, remaining);
                VoidGraspHandler.forceClearInvulnerability(self);
                EnchantmentEventHandler.clearTruthAdaptation(self);
            }

            float afterActualHurt = Math.max(0.0f, hpBefore - self.m_21223_());
            float stillMissing = Math.min(expected, hpBefore) - afterActualHurt;
            if (stillMissing > 0.05F && !self.m_21224_() && !self.m_213877_()) {
                // Last fallback: lower health directly by whatever damage is still missing.
                self.f_19802_ = 0;
                self.m_21153_(Math.max(0.0f, self.m_21223_() - stillMissing));
                VoidGraspHandler.forceClearInvulnerability(self);
                EnchantmentEventHandler.clearTruthAdaptation(self);
            }

            ensureFatalVeldeVioDamageCompletesDeath(self, source, hpBefore, expected);

            // Success is reported if the retry hurt succeeded, or if the original hurt had failed.
            // An original success followed by a failed retry keeps the value the call already had.
            if (delivered || !hurtSucceeded) {
                cir.setReturnValue(true);
            }
        } finally {
            // Cleared in finally, so an exception in any step cannot leave later hits skipping the
            // patch.
            data.m_128473_(TAG_VELDEVIO_DAMAGE_PATCHING);
        }
    }

    /**
     * Acts only when the expected damage alone was enough to kill and no death sequence has begun.
     * Health is then forced to zero and die is called. For example, hpBefore 20 with expected 20
     * qualifies, while expected 19.9 does not.
     */
    @Unique
    private static void ensureFatalVeldeVioDamageCompletesDeath(LivingEntity self, DamageSource source,
                                                               float hpBefore, float expected) {
        if (source == null || self.m_9236_().m_5776_() || self.m_213877_() || self.f_20919_ > 0) {
            return;
        }
        if (ren_ying$hasLegendaryDeathStarted(self)) {
            return;
        }
        if (hpBefore <= 0.0F || expected < hpBefore) {
            return;
        }

        if (self.m_21223_() > 0.0F) {
            self.m_21153_(0.0F);
        }
        if (self.m_21223_() <= 0.0F) {
            self.m_6667_(source);
        }
    }

    /**
     * 阻止 LM 实体的自回血（复用 TRUTH_HEAL_BLOCKED_LM）。
     */
    @Inject(method = "heal", at = @At("HEAD"), cancellable = true)
    private void ren_ying$blockHealForTruthWhisper(float amount, CallbackInfo ci) {
        if (!this.getClass().getName().startsWith(LEGENDARY_PKG)) return;
        Long expiry = TRUTH_HEAL_BLOCKED_LM.get(((Entity) (Object) this).m_20148_());
        // Heal is cancelled while the game time is at or before the stored expiry. A hit at tick
        // 1000 therefore blocks heal through tick 1060.
        if (expiry != null && ((LivingEntity) (Object) this).m_9236_().m_46467_() <= expiry) {
            ci.cancel();
        }
    }

    /**
     * Returns the resolved attacker only when that attacker holds a usable Truth Whisper;
     * otherwise it returns null.
     */
    private static Player findTruthWhisperShooter(DamageSource source) {
        Player player = findVeldeVioAttacker(source);
        if (player == null) {
            return null;
        }
        return PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.TRUTH_WHISPER.get()) ? player : null;
    }

    /**
     * Resolves a UUID first and then looks it up in the server level. A player is returned only
     * when the entity with that UUID in that level is a Player, and a client-side level gives
     * null.
     */
    @Unique private static Player findVeldeVioAttacker(DamageSource source) {
        UUID uuid = null;
        Entity direct = source.m_7640_();
        Entity causing = source.m_7639_();
        // The causing entity is checked before the direct one, so a source with both resolves to
        // the causing player.
        if (causing instanceof Player causingPlayer) {
            uuid = causingPlayer.m_20148_();
        } else if (direct instanceof Player directPlayer) {
            uuid = directPlayer.m_20148_();
        } else if (direct instanceof Projectile projectile
                && projectile.m_19749_() instanceof Player ownerPlayer) {
            uuid = ownerPlayer.m_20148_();
        } else if (direct != null && !(direct instanceof LivingEntity)) {
            // Non-living carriers may store their owner's UUID in persistent data.
            CompoundTag tag = direct.getPersistentData();
            // A carrier with no UUID stored under Owner leaves uuid null, and the method then
            // returns null.
            if (tag.m_128403_("Owner")) {
                uuid = tag.m_128342_("Owner");
            }
        }
        if (uuid == null) {
            return null;
        }
        // The level is taken from the direct entity when there is one, and otherwise from the
        // causing entity.
        Entity levelEntity = direct != null ? direct : causing;
        if (levelEntity == null || !(levelEntity.m_9236_() instanceof ServerLevel level)) {
            return null;
        }
        Entity target = level.m_8791_(uuid);
        return target instanceof Player player ? player : null;
    }
}
