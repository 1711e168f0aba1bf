/*
 * Five-level head-armor enchantment whose two per-stack rates grow linearly with a level clamped
 * to 1..5. MAX_STACKS and STACK_DURATION_TICKS are public limits.
 */
package com.veldevio.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class PrimaryCrosshairEnchantment extends VeldeVioUnobtainableEnchantment {
    public static final int MAX_LEVEL = 5;
    public static final int MAX_STACKS = 10;
    public static final int STACK_DURATION_TICKS = 200;

    public PrimaryCrosshairEnchantment() {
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
     * The level is forced into 1..5, so 0 or a negative level acts as 1. Level 1 gives 0.10 and
     * level 5 gives 0.30.
     */
    public static float getTriggerChancePerStack(int level) {
        int clamped = Math.max(1, Math.min(MAX_LEVEL, level));
        return 0.05F + clamped * 0.05F;
    }

    /**
     * Uses the same clamp: level 1 gives 0.02 per stack and level 5 gives 0.06.
     */
    public static float getAmmoEfficiencyPerStack(int level) {
        int clamped = Math.max(1, Math.min(MAX_LEVEL, level));
        return 0.01F + clamped * 0.01F;
    }
}
