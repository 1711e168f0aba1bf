/*
 * Replaces the cooldown returned by TaCZ's local player shooting logic with the value that
 * TaczRangedEnchantmentHelper.applyClientShootCooldown derives from the shooter object and the
 * original cooldown.
 */
package com.veldevio.mixin.tacz.client;

import com.veldevio.compat.tacz.TaczRangedEnchantmentHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.tacz.guns.client.gameplay.LocalPlayerShoot", remap = false)
public abstract class TaczClientFireRateMixin {

    @Inject(method = "getCoolDown", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private void veldevio$modifyClientCooldown(CallbackInfoReturnable<Long> cir) {
        // Running at RETURN means the helper sees the cooldown TaCZ already computed, and only the
        // returned value changes.
        cir.setReturnValue(TaczRangedEnchantmentHelper.applyClientShootCooldown(this, cir.getReturnValue()));
    }
}
