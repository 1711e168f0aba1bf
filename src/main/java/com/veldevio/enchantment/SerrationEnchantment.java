/*
 * Defines a bow enchantment for either hand that cannot go on books. Its getDamageMultiplier turns
 * the level, clamped to MAX_LEVEL, into a flat damage multiplier.
 */
package com.veldevio.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * 裂痕（Serration）附魔器定义。
 * 简述：最大等级11；每级为弓箭增加15%伤害（层数×15%）。
 */
public class SerrationEnchantment extends VeldeVioUnobtainableEnchantment {
    public static final float DAMAGE_PER_LEVEL = 0.15f;
    public static final int MAX_LEVEL = 11;

    public SerrationEnchantment() {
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
     * 计算伤害倍数：1.0 + (rank * 0.15)
     */
    public static float getDamageMultiplier(int level) {
        // Missing levels return the neutral 1.0 multiplier rather than zero. Level 4 gives 1.0 + 4
        // × 0.15 = 1.6, and level 20 clamps to 11 for 2.65.
        if (level <= 0) return 1.0f;
        int rank = getWarframeRank(level);
        return 1.0f + rank * DAMAGE_PER_LEVEL;
    }

    private static int getWarframeRank(int level) {
        return Math.min(level, MAX_LEVEL);
    }
}
