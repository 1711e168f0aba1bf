/*
 * Eleven-level enchantment for either hand that accepts any stack and converts its level into a
 * reload speed multiplier.
 */
package com.veldevio.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class PrimedFastHandsEnchantment extends VeldeVioUnobtainableEnchantment {
    public PrimedFastHandsEnchantment() {
        super(EnchantmentCategory.BOW, new EquipmentSlot[]{
                EquipmentSlot.MAINHAND,
                EquipmentSlot.OFFHAND
        });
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
     * Non-positive levels give 1.0. Otherwise the result is 1 + 0.05 per level, with the level
     * capped at 11, so level 4 gives 1.2 and level 11 or higher gives 1.55.
     */
    public static float getReloadSpeedMultiplier(int level) {
        if (level <= 0) {
            return 1.0F;
        }
        return 1.0F + 0.05F * Math.min(level, 11);
    }
}
