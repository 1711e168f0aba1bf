/*
 * Defines a chest-armor enchantment for the chest slot, with m_6586_ returning 5.
 */
package com.veldevio.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class ThermalSuitEnchantment extends VeldeVioUnobtainableEnchantment {
    public ThermalSuitEnchantment() {
        super(EnchantmentCategory.ARMOR_CHEST, new EquipmentSlot[]{EquipmentSlot.CHEST});
    }

    @Override
    public boolean m_6081_(ItemStack stack) {
        // Returns true only for an ArmorItem whose m_40402_ is CHEST. Every other item yields
        // false.
        if (stack.m_41720_() instanceof ArmorItem armorItem) {
            return armorItem.m_40402_() == EquipmentSlot.CHEST;
        }
        return false;
    }

    @Override
    public int m_6586_() {
        return 5;
    }
}
