/*
 * Adjusts ModernKineticGunScriptAPI in four places. The shoot interval and reload time pass
 * through TaczRangedEnchantmentHelper, reduceAmmoOnce can be cut off at its start when the helper
 * says consumption should be skipped, and each bullet handed to Level.m_7967_ inside shootOnce is
 * first marked through TaczPrimedChamberEventBridge. Each injection is optional, so a missing
 * target method disables only that hook.
 */
package com.veldevio.mixin.tacz;

import com.veldevio.compat.tacz.TaczPrimedChamberEventBridge;
import com.veldevio.compat.tacz.TaczRangedEnchantmentHelper;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.tacz.guns.item.ModernKineticGunScriptAPI", remap = false)
public abstract class TaczScriptApiMixin {

    @Inject(method = "getShootInterval()J", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private void veldevio$modifyScriptShootInterval(CallbackInfoReturnable<Long> cir) {
        cir.setReturnValue(TaczRangedEnchantmentHelper.applyScriptShootInterval(this, cir.getReturnValue()));
    }

    @Inject(method = "getReloadTime()J", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private void veldevio$modifyScriptReloadTime(CallbackInfoReturnable<Long> cir) {
        // The original reload time goes to applyScriptElapsedReloadTime together with the API
        // instance.
        cir.setReturnValue(TaczRangedEnchantmentHelper.applyScriptElapsedReloadTime(this, cir.getReturnValue()));
    }

    @Inject(method = "reduceAmmoOnce()Z", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void veldevio$applyAmmoEfficiency(CallbackInfoReturnable<Boolean> cir) {
        if (TaczRangedEnchantmentHelper.shouldSkipAmmoConsumption(this)) {
            // Setting a value at HEAD cancels the original body, so its ammo deduction does not
            // run and the caller receives true.
            cir.setReturnValue(true);
        }
    }

    @ModifyArg(
            method = "shootOnce(Z)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;m_7967_(Lnet/minecraft/world/entity/Entity;)Z"),
            index = 0,
            remap = false,
            require = 0
    )
    private Entity veldevio$markPrimedChamberBulletBeforeSpawn(Entity bullet) {
        // Marks the bullet before the spawn call and returns the same entity, so the spawn goes
        // ahead with it unchanged.
        TaczPrimedChamberEventBridge.markScriptCreatedBullet(this, bullet);
        return bullet;
    }
}
