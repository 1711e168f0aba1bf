/*
 * Five-level head-armor enchantment whose duration is read from a tick table. ACTIVATE_HOLD_TICKS
 * and XP_COST are exposed as public constants.
 */
package com.veldevio.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class LokiInvisibilityEnchantment extends VeldeVioUnobtainableEnchantment {
    public static final int ACTIVATE_HOLD_TICKS = 20;
    public static final int XP_COST = 500;

    /**
     * Slot 0 keeps level numbers aligned with indexes; levels 1 to 5 give 100, 140, 180, 240 and
     * 300 ticks.
     */
    private static final int[] DURATION_TICKS = {0, 100, 140, 180, 240, 300};

    public LokiInvisibilityEnchantment() {
        super(EnchantmentCategory.ARMOR_HEAD, new EquipmentSlot[]{EquipmentSlot.HEAD});
    }

    @Override
    public int m_6586_() {
        return 5;
    }

    @Override
    public boolean m_6081_(ItemStack stack) {
        return stack.m_41720_() instanceof ArmorItem armorItem
                && armorItem.m_40402_() == EquipmentSlot.HEAD;
    }

    /**
     * Unlike AbundantMunitionsEnchantment, levels outside 1 to 5 are not clamped: they return 0,
     * so level 6 gives 0 rather than 300.
     */
    public static int getDurationTicks(int level) {
        if (level <= 0 || level >= DURATION_TICKS.length) {
            return 0;
        }
        return DURATION_TICKS[level];
    }
}
