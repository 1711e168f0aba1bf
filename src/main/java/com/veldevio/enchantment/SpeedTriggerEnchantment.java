/*
 * Defines a six-level bow enchantment for either hand, and the formula that converts its level
 * into a fire-rate bonus. The bonus is weighted differently for TacZ weapons and bows. The level
 * is clamped to MAX_LEVEL before scaling, and zero or negative levels give nothing.
 */
package com.veldevio.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class SpeedTriggerEnchantment extends VeldeVioUnobtainableEnchantment {
    public static final double TACZ_FIRE_RATE_MULTIPLIER = 0.9;
    public static final double BOW_FIRE_RATE_MULTIPLIER = 2.0;
    public static final float FIRE_RATE_PER_LEVEL = 0.1f;
    public static final int MAX_LEVEL = 6;

    public SpeedTriggerEnchantment() {
        super(EnchantmentCategory.BOW, new EquipmentSlot[]{EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND});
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

    /**
     * 计算射速加成乘数
     * Rank * 10%
     */
    public static float getFireRateBonus(int level, boolean isTacZ) {
        if (level <= 0) return 0.0f;
        int rank = getWarframeRank(level);
        float base = rank * FIRE_RATE_PER_LEVEL;
        // The same rank yields a much larger bonus on bows. Level 3 gives 0.3 × 2.0 = 0.6 for a
        // bow, but 0.3 × 0.9 = 0.27 when isTacZ is true.
        float multiplier = (float) (isTacZ ? TACZ_FIRE_RATE_MULTIPLIER : BOW_FIRE_RATE_MULTIPLIER);
        return base * multiplier;
    }

    private static int getWarframeRank(int level) {
        return Math.min(level, MAX_LEVEL);
    }
}
