/*
 * Eleven-level, book-excluded enchantment for either hand that accepts any stack. It derives a
 * fire-rate bonus and a punch-through distance from one rank clamped by getWarframeRank, and
 * getRawPenetration simply mirrors the punch-through value.
 */
package com.veldevio.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class PrimedShredEnchantment extends VeldeVioUnobtainableEnchantment {
    public static final double TACZ_FIRE_RATE_MULTIPLIER = 0.9;
    public static final double BOW_FIRE_RATE_MULTIPLIER = 2.0;
    public static final float FIRE_RATE_PER_LEVEL = 0.05F;
    public static final float ARMOR_PENETRATION_PER_LEVEL = 0.2F;
    public static final int MAX_LEVEL = 11;

    public PrimedShredEnchantment() {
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
     * Non-positive levels give 0. Otherwise the base bonus is rank × 0.05, scaled by 0.9 when
     * isTacz is true or by 2.0 otherwise, so level 11 gives 0.55 × 0.9 = 0.495 or 0.55 × 2 = 1.1.
     */
    public static float getFireRateBonus(int level, boolean isTacz) {
        if (level <= 0) {
            return 0.0F;
        }

        float baseBonus = getWarframeRank(level) * FIRE_RATE_PER_LEVEL;
        float multiplier = (float) (isTacz ? TACZ_FIRE_RATE_MULTIPLIER : BOW_FIRE_RATE_MULTIPLIER);
        return baseBonus * multiplier;
    }

    /**
     * Non-positive levels give 0. Otherwise the result is rank × 0.2 from
     * ARMOR_PENETRATION_PER_LEVEL, so level 5 gives 1.0 and the cap at level 11 gives 2.2.
     */
    public static float getProjectilePunchThroughMeters(int level) {
        if (level <= 0) {
            return 0.0F;
        }
        return getWarframeRank(level) * ARMOR_PENETRATION_PER_LEVEL;
    }

    /**
     * Returns exactly the punch-through value, so both methods always agree for the same level.
     */
    public static float getRawPenetration(int level) {
        return getProjectilePunchThroughMeters(level);
    }

    /**
     * Caps only the top end; both callers return early for level ≤ 0.
     */
    private static int getWarframeRank(int level) {
        return Math.min(level, MAX_LEVEL);
    }
}
