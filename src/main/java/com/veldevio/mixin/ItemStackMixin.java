/*
 * Adds two head hooks to ItemStack. canWalkOnPowderedSnow answers true for any wearer that
 * EnchantmentEventHandler.hasThermalSuit accepts. isEnchantable answers true, once the m_41619_
 * check has passed, for any stack that TaczRangedEnchantmentHelper.isLikelyTaczWeapon accepts. In
 * all other cases the original method runs.
 */
package com.veldevio.mixin;

import com.veldevio.compat.tacz.TaczRangedEnchantmentHelper;
import com.veldevio.event.EnchantmentEventHandler;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.extensions.IForgeItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class ItemStackMixin implements IForgeItemStack {

    @Shadow
    public abstract boolean m_41619_();

    @Shadow
    public abstract ItemStack m_41777_();

    /**
     * remap is off because canWalkOnPowderedSnow is a method of the Forge extension interface this
     * class implements, not a mapped game name.
     */
    @Inject(method = "canWalkOnPowderedSnow", at = @At("HEAD"), cancellable = true, remap = false)
    private void ren_ying$thermalSuitCanWalkOnPowderedSnow(LivingEntity wearer, CallbackInfoReturnable<Boolean> cir) {
        if (EnchantmentEventHandler.hasThermalSuit(wearer)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "isEnchantable", at = @At("HEAD"), cancellable = true)
    private void ren_ying$taczLootEnchantable(CallbackInfoReturnable<Boolean> cir) {
        ItemStack self = (ItemStack) (Object) this;
        // A stack for which the shadowed m_41619_ returns true falls straight through to the
        // normal isEnchantable result, before the weapon helper is ever asked.
        if (m_41619_()) {
            return;
        }
        if (TaczRangedEnchantmentHelper.isLikelyTaczWeapon(self)) {
            cir.setReturnValue(true);
        }
    }

}
