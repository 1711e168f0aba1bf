/*
 * Shortens the empty and tactical reload times reported by GunReloadTime, dividing them by the
 * Primed Fast Hands multiplier found on the player held in TaczFireRateContext. Both getters share
 * one routine, so the two reload kinds are always scaled the same way.
 */
package com.veldevio.mixin.tacz;

import com.veldevio.VeldeVioMod;
import com.veldevio.compat.tacz.TaczFireRateContext;
import com.veldevio.enchantment.PrimedFastHandsEnchantment;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.tacz.guns.resource.pojo.data.gun.GunReloadTime", remap = false)
public abstract class TaczReloadMixin {

    @Inject(method = "getEmptyTime()F", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private void veldevio$modifyEmptyReloadTime(CallbackInfoReturnable<Float> cir) {
        veldevio$applyReloadSpeed(cir);
    }

    @Inject(method = "getTacticalTime()F", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private void veldevio$modifyTacticalReloadTime(CallbackInfoReturnable<Float> cir) {
        veldevio$applyReloadSpeed(cir);
    }

    private static void veldevio$applyReloadSpeed(CallbackInfoReturnable<Float> cir) {
        // Zero or negative times are returned as they are.
        float originalValue = cir.getReturnValue();
        if (originalValue <= 0.0F) {
            return;
        }

        // The player comes from the shared context; with none, the original time stands.
        Player player = TaczFireRateContext.getCurrentPlayer();
        if (player == null) {
            return;
        }

        // The main hand is checked first, and the off hand only when the main hand gives level 0.
        ItemStack weapon = player.m_21205_();
        int level = EnchantmentHelper.m_44843_(VeldeVioMod.PRIMED_FAST_HANDS.get(), weapon);
        if (level <= 0) {
            weapon = player.m_21206_();
            level = EnchantmentHelper.m_44843_(VeldeVioMod.PRIMED_FAST_HANDS.get(), weapon);
        }

        if (level <= 0) {
            return;
        }

        float mult = PrimedFastHandsEnchantment.getReloadSpeedMultiplier(level);
        // Divides by the multiplier with a floor of 0.05: a multiplier of 2 turns 1.5 into 0.75,
        // while 0.06 / 2 = 0.03 is raised to 0.05.
        cir.setReturnValue(Math.max(0.05F, originalValue / mult));
    }
}
