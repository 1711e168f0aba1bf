/*
 * Cancels Iron's Spellbooks DamageSources.preHitEffects and postHitEffects at their head. Here the
 * decision is made per event from its damage source and victim, so hits that DamageSourceHelper
 * does not flag keep those effects. @Pseudo and require = 0 skip either hook when the class or
 * method is absent.
 */
package com.veldevio.mixin.irons;

import com.veldevio.util.DamageSourceHelper;

import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 需要抑制外部伤害触发时，跳过铁魔法 {@code DamageSources} 的 {@code preHitEffects} 与
 * {@code postHitEffects} 副作用。
 */
@Pseudo
@Mixin(targets = "io.redspace.ironsspellbooks.damage.DamageSources", remap = false)
public abstract class IronsDamageSourcesMixin {

    @Inject(method = "postHitEffects", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void ren_ying$suppressPostHitEffects(LivingHurtEvent event, CallbackInfo ci) {
        if (DamageSourceHelper.shouldSuppressExternalDamageTriggers(event.getSource(), event.getEntity())) {
            ci.cancel();
        }
    }

    /**
     * The attack-stage hook takes LivingAttackEvent instead, reading the same getSource and
     * getEntity pair for the check.
     */
    @Inject(method = "preHitEffects", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void ren_ying$suppressPreHitEffects(LivingAttackEvent event, CallbackInfo ci) {
        if (DamageSourceHelper.shouldSuppressExternalDamageTriggers(event.getSource(), event.getEntity())) {
            ci.cancel();
        }
    }
}
