/*
 * Overrides isDurationEffectTick on InstantenousMobEffect, but only when the instance is
 * MobEffects.f_19618_; every other effect keeps its usual timing.
 */
package com.veldevio.mixin;

import net.minecraft.world.effect.InstantenousMobEffect;
import net.minecraft.world.effect.MobEffects;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 饱和效果改为只在剩余时长为 100 刻的整数倍时生效。
 */
@Mixin(InstantenousMobEffect.class)
public abstract class SaturationMobEffectMixin {
    @Inject(method = "isDurationEffectTick", at = @At("HEAD"), cancellable = true)
    public void veldevio$isDurationEffectTick(int duration, int amplifier, CallbackInfoReturnable<Boolean> cir) {
        if ((Object) this == MobEffects.f_19618_) {
            // Example: over a 250-tick duration this answers true at 200 and 100, and false at
            // 250, 199 and every other value that is not a multiple of 100.
            cir.setReturnValue(duration % 100 == 0);
        }
    }
}
