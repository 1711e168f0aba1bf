/*
 * Declares a melee enchantment for the main hand that cannot go on books and accepts any stack in
 * m_6081_. The sweep bonus, the per-level sweep range and the distance factor are public
 * constants. This class has no formula that combines them, so any scaling by level happens in the
 * code that reads them.
 */
package com.veldevio.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class SwordWindPrimeEnchantment extends VeldeVioUnobtainableEnchantment {
    public static final int MAX_LEVEL = 10;
    public static final float BASE_SWEEP_BONUS = 0.1f;
    public static final float SWEEP_RANGE_PER_LEVEL = 0.05f;
    public static final float BASE_DISTANCE_FACTOR = 0.1f;

    public SwordWindPrimeEnchantment() {
        super(EnchantmentCategory.WEAPON, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
    }

    @Override
    public int m_6586_() {
        return MAX_LEVEL;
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
