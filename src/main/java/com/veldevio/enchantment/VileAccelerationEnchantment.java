/*
 * Defines a six-level bow enchantment for either hand that trades damage for fire rate. One
 * formula gives a fire-rate bonus weighted by weapon type, and another gives a flat damage penalty
 * that ignores weapon type. Both clamp the level to MAX_LEVEL, and both return zero for zero or
 * negative levels.
 */
package com.veldevio.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class VileAccelerationEnchantment extends VeldeVioUnobtainableEnchantment {
    public static final double TACZ_FIRE_RATE_MULTIPLIER = 0.9;
    public static final double BOW_FIRE_RATE_MULTIPLIER = 2.0;
    public static final int MAX_LEVEL = 6;

    public VileAccelerationEnchantment() {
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

    // ==================== 常量：毒性加速 ====================
    public static final float FIRE_RATE_PER_LEVEL = 0.15f;
    public static final float DAMAGE_PENALTY_PER_LEVEL = 0.025f;

    /**
     * 计算射速加成乘数
     * Rank * 15%
     */
    public static float getFireRateBonus(int level, boolean isTacZ) {
        if (level <= 0) return 0.0f;
        int rank = getWarframeRank(level);
        float base = rank * FIRE_RATE_PER_LEVEL;
        float multiplier = (float) (isTacZ ? TACZ_FIRE_RATE_MULTIPLIER : BOW_FIRE_RATE_MULTIPLIER);
        // Level 4 gives 4 × 0.15 = 0.6. That becomes 1.2 on a bow, or 0.54 when isTacZ is true.
        return base * multiplier;
    }

    /**
     * 计算固定减伤
     * Rank * 2.5%
     */
    public static float getDamagePenalty(int level) {
        if (level <= 0) return 0.0f;
        int rank = getWarframeRank(level);
        // Level 4 gives 4 × 0.025 = 0.1. The penalty tops out at 0.15 once the rank reaches 6.
        return rank * DAMAGE_PENALTY_PER_LEVEL;
    }

    private static int getWarframeRank(int level) {
        return Math.min(level, MAX_LEVEL);
    }
}
