/*
 * Declares a melee weapon enchantment bound to the main hand only. m_6586_ returns 1 and m_6081_
 * accepts any stack, while isAllowedOnBooks returning false keeps it off enchanted books.
 */
package com.veldevio.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class ShadowBladeEnchantment extends VeldeVioUnobtainableEnchantment {
    public ShadowBladeEnchantment() {
        super(EnchantmentCategory.WEAPON, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
    }

    @Override
    public int m_6586_() {
        return 1;
    }

    @Override
    public boolean isAllowedOnBooks() {
        return false;
    }

    @Override
    public boolean m_6081_(ItemStack stack) {
        return true;
    }
}
