/*
 * Defines a bow enchantment for either hand whose one formula scales an invisibility damage bonus
 * by level. The level is capped at the same 11 that m_6586_ returns.
 */
package com.veldevio.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class SpectralSerrationEnchantment extends VeldeVioUnobtainableEnchantment {
    public SpectralSerrationEnchantment() {
        super(EnchantmentCategory.BOW, new EquipmentSlot[]{EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND});
    }

    @Override
    public int m_6586_() {
        return 11;
    }

    @Override
    public boolean m_6081_(ItemStack stack) {
        return true;
    }

    /**
     * 计算隐身时的伤害加成
     * Rank * 30%
     */
    public static float getInvisibilityDamageBonus(int level) {
        // Level 5 gives 5 × 0.3 = 1.5, and levels above 11 stay at 3.3.
        if (level <= 0) return 0.0f;
        int rank = Math.min(level, 11);
        return rank * 0.3f;
    }
}
