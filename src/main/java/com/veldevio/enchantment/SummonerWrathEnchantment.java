/*
 * Defines a helmet enchantment for the head slot, with m_6586_ returning 5.
 */
package com.veldevio.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class SummonerWrathEnchantment extends VeldeVioUnobtainableEnchantment {
    public SummonerWrathEnchantment() {
        super(EnchantmentCategory.ARMOR_HEAD, new EquipmentSlot[]{EquipmentSlot.HEAD});
    }

    @Override
    public boolean m_6081_(ItemStack stack) {
        // Only an ArmorItem whose m_40402_ is HEAD passes. Items that are not armor, and armor for
        // any other slot, return false.
        if (stack.m_41720_() instanceof ArmorItem armorItem) {
            return armorItem.m_40402_() == EquipmentSlot.HEAD;
        }
        return false;
    }

    @Override
    public int m_6586_() {
        return 5;
    }
}
