/*
 * Boosts the base magazine size returned by GunData.getAmmoAmount using the Primed Magazine Warp
 * level on the player held in TaczFireRateContext. The main hand is checked first and the off hand
 * only when the main hand gives no level. While TaczAttachmentAmmoCountContext is active, the
 * value is returned unchanged because TaczAttachmentAmmoCountMixin boosts the attachment-aware
 * total at its own return; boosting both would multiply the capacity twice. Boosted values are
 * floored by the original value and by the stored ammo count.
 */
package com.veldevio.mixin.tacz;

import com.veldevio.VeldeVioMod;
import com.veldevio.compat.tacz.TaczAttachmentAmmoCountContext;
import com.veldevio.compat.tacz.TaczFireRateContext;
import com.veldevio.enchantment.PrimedMagazineWarpEnchantment;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.tacz.guns.resource.pojo.data.gun.GunData", remap = false)
public abstract class TaczMagazineMixin {

    @Inject(method = "getAmmoAmount()I", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private void veldevio$modifyBaseMagazine(CallbackInfoReturnable<Integer> cir) {
        // The attachment-aware calculation applies the boost itself
        if (TaczAttachmentAmmoCountContext.isActive()) {
            return;
        }

        int originalValue = cir.getReturnValue();
        if (originalValue <= 0) {
            return;
        }

        // GunData holds no owner, so the player comes from the shared context; without one the
        // value stays as returned.
        Player player = TaczFireRateContext.getCurrentPlayer();
        if (player == null) {
            return;
        }

        // The off hand is read only when the main hand gives level 0.
        int level = getMagazineWarpLevel(player.m_21205_());
        if (level <= 0) {
            level = getMagazineWarpLevel(player.m_21206_());
        }

        // ItemStack.f_41583_ is the stack whose GunCurrentAmmoCount tag can raise the result
        // inside applyMagazineWarp.
        applyMagazineWarp(originalValue, level, ItemStack.f_41583_, cir);
    }

    private static int getMagazineWarpLevel(ItemStack weapon) {
        // Stacks passing the m_41619_ check give 0 without querying the enchantment.
        return weapon.m_41619_() ? 0 : EnchantmentHelper.m_44843_(VeldeVioMod.PRIMED_MAGAZINE_WARP.get(), weapon);
    }

    private static void applyMagazineWarp(int originalValue, int level, ItemStack weapon,
                                          CallbackInfoReturnable<Integer> cir) {
        if (originalValue <= 0 || level <= 0) {
            return;
        }

        float mult = PrimedMagazineWarpEnchantment.getMagazineMultiplier(level);
        // For example, with a multiplier of 2.0 a base of 20 becomes 40; Math.max stops a
        // multiplier below 1 from lowering it.
        int boosted = Math.max(originalValue, Math.round(originalValue * mult));
        int currentAmmo = getCurrentAmmoCount(weapon);
        if (currentAmmo > boosted) {
            boosted = currentAmmo;
        }

        cir.setReturnValue(boosted);
    }

    private static int getCurrentAmmoCount(ItemStack weapon) {
        // Returns 0 for m_41619_ stacks or stacks failing the m_41782_ check; otherwise reads the
        // "GunCurrentAmmoCount" integer.
        if (weapon.m_41619_() || !weapon.m_41782_()) {
            return 0;
        }

        return weapon.m_41784_().m_128451_("GunCurrentAmmoCount");
    }
}
