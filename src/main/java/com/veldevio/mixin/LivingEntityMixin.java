/*
 * Hooks LivingEntity so veldevio enchantments and effects can change how hits, healing, effects
 * and freezing resolve. hurt gets one head hook that writes 0 into f_19802_ and strips adaptation
 * for qualifying hits. It also gets three return hooks: two re-apply a rejected hit through
 * actuallyHurt behind a re-entry guard, and one finishes off a zero-health target for a truth
 * whisper holder. setHealth refuses increases while EnchantmentEventHandler.TRUTH_HEAL_BLOCKED
 * holds an unexpired entry. canBeAffected and canFreeze are forced for the void anomaly effect and
 * for thermal suit wearers.
 */
package com.veldevio.mixin;

import com.veldevio.VeldeVioMod;
import com.veldevio.event.EnchantmentEventHandler;
import com.veldevio.event.VoidGraspHandler;
import com.veldevio.util.EnchantDisableHelper;
import com.veldevio.util.PlayerEnchantmentHelper;
import com.veldevio.util.RangedProjectilePierceHelper;
import com.veldevio.util.VeldeVioDamageBypassHelper;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {

    /**
     * Read only by ren_ying$truthWhisperKill.
     */
    @Shadow protected boolean f_20890_;

    /**
     * Same invoker as in LivingEntityAccessor, declared here so the return hooks can call
     * actuallyHurt on this directly, skipping whatever in hurt made it return false.
     */
    @Invoker("actuallyHurt")
    protected abstract void ren_ying$invokeActuallyHurt(DamageSource source, float amount);

    /**
     * Read as a boolean from the attacking player's persistent data; this class only reads it and
     * never writes it.
     */
    @Unique
    private static final String TAG_TW_PLAYER = "veldevio:tw_player_active";

    @Unique
    private static final String TAG_CA_ACTIVE = "veldevio:ca_active";

    /**
     * Set on the target only while the void grasp fallback runs, then removed again in its finally
     * block.
     */
    @Unique
    private static final String TAG_VG_FALLBACK = "veldevio:void_grasp_hurt_fallback";

    @Inject(method = "canBeAffected", at = @At("HEAD"), cancellable = true)
    private void ren_ying$allowVoidAnomaly(MobEffectInstance effect, CallbackInfoReturnable<Boolean> cir) {
        // The effect's m_19544_ is compared by identity with the registered void anomaly effect. A
        // match returns true before any of canBeAffected's own checks run.
        if (effect != null && effect.m_19544_() == VeldeVioMod.VOID_ANOMALY_EFFECT.get()) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Runs before any of hurt's own logic, so every reset made here already applies to this same
     * hit.
     */
    @Inject(method = "hurt", at = @At("HEAD"))
    private void ren_ying$resetInvulnerableTime(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (self.m_9236_().m_5776_()) return;

        // For a hit that shouldBypassL2Adaptive approves, invulnerability, truth adaptation and
        // the attributeslib adaptation attribute are all cleared, whoever the attacker is.
        if (VeldeVioDamageBypassHelper.shouldBypassL2Adaptive(self, source)) {
            VoidGraspHandler.forceClearInvulnerability(self);
            EnchantmentEventHandler.clearTruthAdaptation(self);
            clearAdaptation(self);
        }

        // The attacker comes from the source's m_7639_. Each of the three checks below writes 0
        // into f_19802_ on its own. Any one is enough: MULTI_STRIKE above 0 on a main-hand stack
        // that EnchantDisableHelper does not disable, the ca flag, or the tw flag.
        if (source.m_7639_() instanceof Player player) {
            ItemStack mainHand = player.m_21205_();
            if (!isEnchantDisabled(mainHand) && EnchantmentHelper.m_44843_(VeldeVioMod.MULTI_STRIKE.get(), mainHand) > 0) {
                self.f_19802_ = 0;
            }
            if (player.getPersistentData().m_128471_(TAG_CA_ACTIVE)) {
                self.f_19802_ = 0;
            }
            // Only the tw flag also clears both kinds of adaptation, the same pair the bypass
            // branch above clears.
            if (player.getPersistentData().m_128471_(TAG_TW_PLAYER)) {
                self.f_19802_ = 0;
                EnchantmentEventHandler.clearTruthAdaptation(self);
                clearAdaptation(self);
            }
        }
    }

    /**
     * Runs after hurt has decided. Only a false result from a source that isVoidGraspDamage
     * accepts leads to a retry.
     */
    @Inject(method = "hurt", at = @At("RETURN"), cancellable = true)
    private void ren_ying$voidGraspFallbackDamage(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValue()) return;
        if (!VoidGraspHandler.isVoidGraspDamage(source)) return;

        LivingEntity self = (LivingEntity) (Object) this;
        if (self.m_9236_().m_5776_() || self.m_21224_()) return;

        CompoundTag data = self.getPersistentData();
        // Re-entry guard: if hurt is reached again on this entity while the fallback is running,
        // the flag makes that inner call return here instead of recursing.
        if (data.m_128471_(TAG_VG_FALLBACK)) return;

        data.m_128379_(TAG_VG_FALLBACK, true);
        // Invulnerability and truth adaptation are cleared both before and after actuallyHurt, so
        // the forced hit is not blocked and leaves no fresh state behind. Setting true then
        // reports the hit as landed to hurt's caller.
        try {
            VoidGraspHandler.forceClearInvulnerability(self);
            EnchantmentEventHandler.clearTruthAdaptation(self);
            ren_ying$invokeActuallyHurt(source, amount);
            EnchantmentEventHandler.clearTruthAdaptation(self);
            VoidGraspHandler.forceClearInvulnerability(self);
            cir.setReturnValue(true);
        } finally {
            // The finally block removes the flag even if actuallyHurt throws, so one failure
            // cannot shut this entity out of the fallback for good.
            data.m_128473_(TAG_VG_FALLBACK);
        }
    }

    /**
     * Same retry pattern as the void grasp fallback, applied to sources that
     * RangedProjectilePierceHelper.shouldBypassRejectedProjectileDamage approves. The re-entry
     * guard is kept by that helper instead of an NBT key.
     */
    @Inject(method = "hurt", at = @At("RETURN"), cancellable = true)
    private void ren_ying$punchThroughProjectileFallbackDamage(DamageSource source, float amount,
            CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValue()) return;
        // A zero or negative amount is never forced through, so a rejected zero-damage hit stays
        // rejected.
        if (amount <= 0.0F) return;
        if (!RangedProjectilePierceHelper.shouldBypassRejectedProjectileDamage(source)) return;

        LivingEntity self = (LivingEntity) (Object) this;
        if (self.m_9236_().m_5776_() || self.m_21224_() || self.m_213877_()) return;
        if (RangedProjectilePierceHelper.isFallbackActive(self)) return;

        RangedProjectilePierceHelper.setFallbackActive(self, true);
        try {
            VoidGraspHandler.forceClearInvulnerability(self);
            EnchantmentEventHandler.clearTruthAdaptation(self);
            ren_ying$invokeActuallyHurt(source, amount);
            EnchantmentEventHandler.clearTruthAdaptation(self);
            VoidGraspHandler.forceClearInvulnerability(self);
            // Hurt feedback is triggered only after actuallyHurt has applied the damage, and just
            // before the result is overwritten to true.
            RangedProjectilePierceHelper.triggerPunchThroughHurtFeedback(self, source);
            cir.setReturnValue(true);
        } finally {
            // Cleared in finally, so an exception from actuallyHurt cannot leave the fallback
            // marked active for this entity.
            RangedProjectilePierceHelper.setFallbackActive(self, false);
        }
    }

    @Inject(method = "hurt", at = @At("RETURN"))
    private void ren_ying$truthWhisperKill(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // With a false result no hit landed, so there is nothing to finish off.
        if (!cir.getReturnValue()) return;

        LivingEntity self = (LivingEntity) (Object) this;
        if (self.m_9236_().m_5776_()) return;

        if (source.m_7639_() instanceof Player player) {
            // The handler clears TAG_TW_PLAYER before hurt returns, so the holder is checked here.
            if (!PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.TRUTH_WHISPER.get())) return;
            // Finishes off a target still counted alive at zero health by setting health to
            // exactly 0 and calling die with this hit's own source, which names the player. A
            // target hurt has already killed (its dead flag) is left alone: one death event.
            if (self.m_21223_() <= 0.0F && self.m_6084_() && !f_20890_) {
                self.m_21153_(0.0F);
                self.m_6667_(source);
            }
        }
    }

    /**
     * Looks up attributeslib:adaptation in BuiltInRegistries.f_256951_ on every call. If the
     * attribute is absent or the entity has no instance of it, nothing happens; otherwise
     * m_22100_(0) is applied. Exceptions are swallowed so the surrounding hurt call always
     * continues.
     */
    @Unique
    private static void clearAdaptation(LivingEntity target) {
        try {
            Attribute attr = BuiltInRegistries.f_256951_.m_7745_(
                    new ResourceLocation("attributeslib", "adaptation"));
            if (attr != null) {
                AttributeInstance inst = target.m_21051_(attr);
                if (inst != null) {
                    inst.m_22100_(0);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Unique
    private static boolean isEnchantDisabled(ItemStack stack) {
        return EnchantDisableHelper.isEnchantDisabled(stack);
    }

    /**
     * Blocks only upward changes: while the entry keyed by m_20148_ is unexpired, a newHealth
     * above the current health cancels the call, and equal or lower values still go through.
     */
    @Inject(method = "setHealth", at = @At("HEAD"), cancellable = true)
    private void ren_ying$blockHealSetHealth(float newHealth, CallbackInfo ci) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (self.m_9236_().m_5776_()) return;

        Long expiry = EnchantmentEventHandler.TRUTH_HEAL_BLOCKED.get(self.m_20148_());
        if (expiry == null) return;
        long gameTime = self.m_9236_().m_46467_();
        // The comparison is strict. With an expiry of 1000, gameTime 1000 still blocks, while 1001
        // removes the entry and lets this and later heals through.
        if (gameTime > expiry) {
            EnchantmentEventHandler.TRUTH_HEAL_BLOCKED.remove(self.m_20148_());
            return;
        }

        float current = self.m_21223_();
        if (newHealth > current) {
            ci.cancel();
        }
    }

    /**
     * Returning false overrides canFreeze for any entity that hasThermalSuit accepts. Other
     * entities keep the normal logic.
     */
    @Inject(method = "canFreeze", at = @At("HEAD"), cancellable = true)
    private void ren_ying$thermalSuitPreventsFreeze(CallbackInfoReturnable<Boolean> cir) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (EnchantmentEventHandler.hasThermalSuit(self)) {
            cir.setReturnValue(false);
        }
    }

}
