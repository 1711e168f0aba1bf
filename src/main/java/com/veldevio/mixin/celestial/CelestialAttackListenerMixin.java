/*
 * Cancels the celestial enchantments mod's onDamageFinalized and onHurt listeners at their head
 * whenever DamageSourceHelper reports that external damage triggers are being suppressed, so
 * neither adds its effect to that hit. The check takes no argument, so the cache and weapon
 * parameters are taken as Object through @Coerce and never read; @Pseudo with require = 0 skips
 * either hook when the class or method is absent.
 */
package com.veldevio.mixin.celestial;

import com.veldevio.util.DamageSourceHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.xiaoyue.celestial_enchantments.event.CEAttackListener", remap = false)
public abstract class CelestialAttackListenerMixin {

    @Inject(method = "onDamageFinalized", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void ren_ying$suppressFinalExtraDamage(
            @Coerce Object cache,
            @Coerce final Object weapon,
            CallbackInfo ci) {
        if (DamageSourceHelper.isSuppressingExternalDamageTriggers()) {
            ci.cancel();
        }
    }

    @Inject(method = "onHurt", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void ren_ying$suppressHurtExtraDamage(
            @Coerce Object cache,
            @Coerce final Object weapon,
            CallbackInfo ci) {
        if (DamageSourceHelper.isSuppressingExternalDamageTriggers()) {
            ci.cancel();
        }
    }
}
