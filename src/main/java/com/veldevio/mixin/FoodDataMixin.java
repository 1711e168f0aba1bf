/*
 * At the start of each server-side food tick, a player who is low on both food level and
 * saturation is refilled from the amount that SaturationStoreTracker holds for them.
 */
package com.veldevio.mixin;

import com.veldevio.effect.SaturationStoreTracker;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 饱食度系统拦截 Mixin
 *
 * <p>自动补充：饥饿度与饱和度偏低时从存储中补充.
 */
@Mixin(FoodData.class)
public abstract class FoodDataMixin {

    @Shadow private int f_38696_;
    @Shadow private float f_38697_;

    @Shadow
    public abstract void m_38707_(int foodLevel, float saturationLevel);

    /** HEAD — 饥饿度 ≤ 16 且饱和度 ≤ 0.5 时，若存储量大于0则从存储补充 */
    @Inject(method = "tick", at = @At("HEAD"))
    public void veldevio$tick$autoReplenish(Player player, CallbackInfo ci) {
        if (player.m_9236_().m_5776_()) return;
        // Both values must be low: food 16 with saturation 0.3 refills, but food 17 or saturation
        // 0.6 skips. Running at HEAD means any refill happens before the vanilla tick reads these
        // values.
        if (this.f_38696_ > 16 || this.f_38697_ > 0.5F) return;

        float stored = SaturationStoreTracker.getStored(player);
        // An empty store leaves the food data untouched.
        if (stored > 0.0F) {
            SaturationStoreTracker.drainToFoodData(player);
        }
    }
}
