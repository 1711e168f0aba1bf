/*
 * Single-level WEAPON-category enchantment registered for both hands and all four armor slots; it
 * accepts any stack and exposes combo constants.
 */
package com.veldevio.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class CrescendoEnchantment extends VeldeVioUnobtainableEnchantment {
    public static final int KILLS_PER_INITIAL = 100;
    public static final int COMBO_PER_MULTIPLIER = 20;
    public static final int MAX_COMBO_MULTIPLIER = 11;
    /**
     * The cap is derived rather than stored: 20 × 11 = 220.
     */
    public static final int MAX_COMBO = COMBO_PER_MULTIPLIER * MAX_COMBO_MULTIPLIER;

    public CrescendoEnchantment() {
        super(EnchantmentCategory.WEAPON, new EquipmentSlot[]{
                EquipmentSlot.MAINHAND,
                EquipmentSlot.OFFHAND,
                EquipmentSlot.HEAD,
                EquipmentSlot.CHEST,
                EquipmentSlot.LEGS,
                EquipmentSlot.FEET
        });
    }

    @Override
    public int m_6586_() {
        return 1;
    }

    /**
     * Returns true for every stack, so the item type is never checked here.
     */
    @Override
    public boolean m_6081_(ItemStack stack) {
        return true;
    }
}
