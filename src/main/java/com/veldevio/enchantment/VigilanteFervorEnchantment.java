/*
 * Defines a six-level bow enchantment for either hand. It pairs a level-scaled fire-rate bonus
 * with a fixed combo crit chance that does not depend on level.
 */
package com.veldevio.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * 义冢急行 (Vigilante Fervor)
 * 每级：+7.5% 基础射速；最大6级。
 */
public class VigilanteFervorEnchantment extends VeldeVioUnobtainableEnchantment {
    public static final double TACZ_FIRE_RATE_MULTIPLIER = 0.9;
    public static final double BOW_FIRE_RATE_MULTIPLIER = 2.0;
    public static final float FIRE_RATE_BASE_PER_LEVEL = 0.075f;

    public static final int MAX_LEVEL = 6;

    /** 连击暴击率：30% */
    public static final float COMBO_CRIT_CHANCE = 0.30f;

    public VigilanteFervorEnchantment() {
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
     * 计算射速加成：Rank * 7.5%，再乘以武器类型系数。
     */
    public static float getFireRateBonus(int level, boolean isTacZ) {
        // Levels at or below zero add nothing, whatever the weapon type.
        if (level <= 0) return 0.0f;
        int rank = getWarframeRank(level);
        float base = rank * FIRE_RATE_BASE_PER_LEVEL;
        // Level 6 gives 6 × 0.075 = 0.45. That becomes 0.9 on a bow (× 2.0), or 0.405 when isTacZ
        // is true (× 0.9). Levels above 6 are clamped first, so they give the same result.
        float multiplier = (float) (isTacZ ? TACZ_FIRE_RATE_MULTIPLIER : BOW_FIRE_RATE_MULTIPLIER);
        return base * multiplier;
    }

    private static int getWarframeRank(int level) {
        return Math.min(level, MAX_LEVEL);
    }
}
