/*
 * Defines a chest-slot armor enchantment whose m_6586_ returns MAX_LEVEL, which is 5.
 */
package com.veldevio.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class VoidGraspEnchantment extends VeldeVioUnobtainableEnchantment {
    public static final int MAX_LEVEL = 5;

    public VoidGraspEnchantment() {
        super(EnchantmentCategory.ARMOR_CHEST, new EquipmentSlot[]{EquipmentSlot.CHEST});
    }

    @Override
    public int m_6586_() {
        return MAX_LEVEL;
    }

    @Override
    public boolean m_6081_(ItemStack stack) {
        // Only chest armor passes: the stack's item must be an ArmorItem and its m_40402_ must be
        // CHEST. Anything else returns false.
        if (stack.m_41720_() instanceof ArmorItem armorItem) {
            return armorItem.m_40402_() == EquipmentSlot.CHEST;
        }
        return false;
    }
}
