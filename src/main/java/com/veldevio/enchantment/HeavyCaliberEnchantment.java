/*
 * Eleven-level, book-excluded enchantment that turns a level into a damage multiplier and an
 * accuracy penalty. Both scale linearly with the same rank clamped by getWarframeRank.
 */
package com.veldevio.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class HeavyCaliberEnchantment extends VeldeVioUnobtainableEnchantment {
    public static final float DAMAGE_PER_LEVEL = 0.15F;
    public static final float ACCURACY_PENALTY_PER_LEVEL = 0.05F;
    public static final int MAX_LEVEL = 11;

    public HeavyCaliberEnchantment() {
        super(EnchantmentCategory.BOW, new EquipmentSlot[]{
                EquipmentSlot.MAINHAND,
                EquipmentSlot.OFFHAND
        });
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
     * A level of 0 or less gives 1.0. Otherwise the result is 1 + rank × 0.15, so level 4 gives
     * 1.6, and any level past 11 stays at 2.65.
     */
    public static float getDamageMultiplier(int level) {
        if (level <= 0) {
            return 1.0F;
        }
        return 1.0F + getWarframeRank(level) * DAMAGE_PER_LEVEL;
    }

    /**
     * Non-positive levels give 0. Otherwise the result is rank × 0.05, so level 11 or higher gives
     * 0.55.
     */
    public static float getAccuracyPenalty(int level) {
        if (level <= 0) {
            return 0.0F;
        }
        return getWarframeRank(level) * ACCURACY_PENALTY_PER_LEVEL;
    }

    /**
     * Caps level at MAX_LEVEL but never raises it; both callers handle levels at or below zero
     * before calling.
     */
    private static int getWarframeRank(int level) {
        return Math.min(level, MAX_LEVEL);
    }
}
