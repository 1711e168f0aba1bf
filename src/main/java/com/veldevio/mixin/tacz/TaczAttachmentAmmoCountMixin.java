/*
 * Raises the magazine capacity that getAmmoCountWithAttachment reports when the gun stack carries
 * the PRIMED_MAGAZINE_WARP enchantment. The HEAD injection calls
 * TaczAttachmentAmmoCountContext.enter() and the RETURN injection calls exit() from a finally
 * block, so the context is active only while the attachment-aware calculation runs.
 * TaczMagazineMixin checks that context and skips its own GunData boost, so the capacity is
 * multiplied once, here, on the final total. The result never falls below the original capacity or
 * the ammo already stored in the gun's tag.
 */
package com.veldevio.mixin.tacz;

import com.veldevio.VeldeVioMod;
import com.veldevio.compat.tacz.TaczAttachmentAmmoCountContext;
import com.veldevio.enchantment.PrimedMagazineWarpEnchantment;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.tacz.guns.util.AttachmentDataUtils", remap = false)
public abstract class TaczAttachmentAmmoCountMixin {

    @Inject(
            method = "getAmmoCountWithAttachment(Lnet/minecraft/world/item/ItemStack;Lcom/tacz/guns/resource/pojo/data/gun/GunData;)I",
            at = @At("HEAD"),
            remap = false,
            require = 0
    )
    private static void veldevio$enterAttachmentMagazine(
            ItemStack gunItem,
            @Coerce Object gunData,
            CallbackInfoReturnable<Integer> cir
    ) {
        // Any GunData.getAmmoAmount call made inside this calculation sees the context as active
        // and leaves its value untouched.
        TaczAttachmentAmmoCountContext.enter();
    }

    @Inject(
            method = "getAmmoCountWithAttachment(Lnet/minecraft/world/item/ItemStack;Lcom/tacz/guns/resource/pojo/data/gun/GunData;)I",
            at = @At("RETURN"),
            cancellable = true,
            remap = false,
            require = 0
    )
    private static void veldevio$modifyAttachmentMagazine(
            ItemStack gunItem,
            @Coerce Object gunData,
            CallbackInfoReturnable<Integer> cir
    ) {
        try {
            int originalValue = cir.getReturnValue();
            // Non-positive capacities and null or m_41619_ stacks keep the original value; the
            // early return still runs the finally block.
            if (originalValue <= 0 || gunItem == null || gunItem.m_41619_()) {
                return;
            }

            int level = EnchantmentHelper.m_44843_(VeldeVioMod.PRIMED_MAGAZINE_WARP.get(), gunItem);
            if (level <= 0) {
                return;
            }

            // For example, with a multiplier of 1.5 a capacity of 30 becomes round(45.0) = 45;
            // Math.max keeps 30 if the multiplier would shrink it.
            int boosted = Math.max(originalValue,
                    Math.round(originalValue * PrimedMagazineWarpEnchantment.getMagazineMultiplier(level)));
            int currentAmmo = getCurrentAmmoCount(gunItem);
            // A capacity below the loaded count is never reported: 50 stored rounds against a
            // boosted 45 returns 50.
            if (currentAmmo > boosted) {
                boosted = currentAmmo;
            }

            cir.setReturnValue(boosted);
        } finally {
            // Runs on every path, including both early returns, so the context is left on each
            // completed call.
            TaczAttachmentAmmoCountContext.exit();
        }
    }

    /**
     * Reads the integer "GunCurrentAmmoCount" tag, giving 0 for null stacks, m_41619_ stacks and
     * stacks failing the m_41782_ check.
     */
    private static int getCurrentAmmoCount(ItemStack weapon) {
        if (weapon == null || weapon.m_41619_() || !weapon.m_41782_()) {
            return 0;
        }
        return weapon.m_41784_().m_128451_("GunCurrentAmmoCount");
    }
}
