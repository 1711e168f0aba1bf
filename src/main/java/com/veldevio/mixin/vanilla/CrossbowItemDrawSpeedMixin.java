/*
 * Shortens crossbow charging by redirecting the getChargeDuration calls in onUseTick and
 * getPowerForTime to a duration divided by the stack's draw speed multiplier from
 * RangedDrawSpeedHelper.
 */
package com.veldevio.mixin.vanilla;

import com.veldevio.util.RangedDrawSpeedHelper;

import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(CrossbowItem.class)
public abstract class CrossbowItemDrawSpeedMixin {

    @Redirect(
            method = {"onUseTick", "getPowerForTime"},
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/item/CrossbowItem;getChargeDuration(Lnet/minecraft/world/item/ItemStack;)I"
            )
    )
    private static int veldevio$speedUpChargeTime(ItemStack stack) {
        // Redirecting both methods keeps charge progress and the release check (releaseUsing's power
        // comes from getPowerForTime) on the same shortened duration.
        float mult = RangedDrawSpeedHelper.getDrawSpeedMultiplier(stack);
        // The accessor invokes the real getChargeDuration rather than a redirected call site, so
        // this redirect does not recurse.
        int baseTime = CrossbowItemAccessor.getChargeDuration(stack);
        if (mult <= 1.0F) return baseTime;
        // A multiplier at or below 1 leaves the duration unchanged. Otherwise, a base of 25 with a
        // multiplier of 2.0 gives 12 after truncation, and Math.max keeps a very large multiplier
        // from reaching 0 ticks.
        return Math.max(1, (int) (baseTime / mult));
    }
}
