/*
 * Swaps the 0.2F constant in aiStep for 1.0F when BowCrossbowItemHelper.canAutoFire accepts the
 * item in use, so that constant stops scaling movement for those items.
 */
package com.veldevio.mixin.client;

import com.veldevio.util.BowCrossbowItemHelper;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(LocalPlayer.class)
public abstract class LocalPlayerUseSlowdownMixin {

    @ModifyConstant(method = "aiStep", constant = @Constant(floatValue = 0.2F))
    private float veldevio$skipAutoFireBowUseSlowdown(float original) {
        LocalPlayer self = (LocalPlayer) (Object) this;
        // If m_6117_ is false or m_20159_ is true, the original 0.2F stays.
        if (!self.m_6117_() || self.m_20159_()) {
            return original;
        }
        ItemStack using = self.m_21211_();
        return BowCrossbowItemHelper.canAutoFire(using) ? 1.0F : original;
    }
}
