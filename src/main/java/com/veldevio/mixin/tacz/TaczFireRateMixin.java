/*
 * Rewrites the cooldown returned by LivingEntityShoot.getShootCoolDown by handing the instance,
 * the timestamp and the original cooldown to TaczRangedEnchantmentHelper.applyServerShootCooldown.
 * With @Pseudo and require = 0, nothing is applied when the target is absent.
 */
package com.veldevio.mixin.tacz;

import com.veldevio.compat.tacz.TaczRangedEnchantmentHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.tacz.guns.entity.shooter.LivingEntityShoot", remap = false)
public abstract class TaczFireRateMixin {

    @Inject(method = "getShootCoolDown(J)J", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private void veldevio$modifyShootCoolDown(long timestamp, CallbackInfoReturnable<Long> cir) {
        // At runtime this refers to the LivingEntityShoot object the code is merged into, not to
        // this abstract class.
        cir.setReturnValue(TaczRangedEnchantmentHelper.applyServerShootCooldown(this, timestamp, cir.getReturnValue()));
    }
}
