/*
 * Replaces the shoot interval that TaCZ's gun animation state context returns with the result of
 * TaczRangedEnchantmentHelper.applyAnimationShootInterval, which receives the context itself and
 * the original interval.
 */
package com.veldevio.mixin.tacz.client;

import com.veldevio.compat.tacz.TaczRangedEnchantmentHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.tacz.guns.client.animation.statemachine.GunAnimationStateContext", remap = false)
public abstract class TaczAnimationShootIntervalMixin {

    @Inject(method = "getShootInterval()J", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private void veldevio$modifyAnimationShootInterval(CallbackInfoReturnable<Long> cir) {
        cir.setReturnValue(TaczRangedEnchantmentHelper.applyAnimationShootInterval(this, cir.getReturnValue()));
    }
}
