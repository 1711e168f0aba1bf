/*
 * Defines a five-level head-armor enchantment whose duration comes from a per-level tick table.
 * XP_COST and AMMO_EFFICIENCY are exposed as plain public constants.
 */
package com.veldevio.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class AbundantMunitionsEnchantment extends VeldeVioUnobtainableEnchantment {
    public static final int MAX_LEVEL = 5;
    public static final int XP_COST = 50;
    public static final float AMMO_EFFICIENCY = 0.75F;

    /**
     * Index 0 is a placeholder so the array can be indexed by level directly; levels 1 to 5 map to
     * 60, 70, 80, 100 and 140 ticks.
     */
    private static final int[] DURATION_TICKS = {0, 60, 70, 80, 100, 140};

    public AbundantMunitionsEnchantment() {
        super(EnchantmentCategory.ARMOR_HEAD, new EquipmentSlot[]{EquipmentSlot.HEAD});
    }

    @Override
    public int m_6586_() {
        return MAX_LEVEL;
    }

    @Override
    public boolean m_6081_(ItemStack stack) {
        return stack.m_41720_() instanceof ArmorItem armorItem
                && armorItem.m_40402_() == EquipmentSlot.HEAD;
    }

    /**
     * Levels at or below zero give 0. Levels above MAX_LEVEL are clamped, so level 7 reads index 5
     * and returns 140.
     */
    public static int getDurationTicks(int level) {
        if (level <= 0) {
            return 0;
        }
        return DURATION_TICKS[Math.min(level, MAX_LEVEL)];
    }
}
