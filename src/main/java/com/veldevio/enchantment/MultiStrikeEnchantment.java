/*
 * Thirteen-level main-hand enchantment that derives strike counts directly from its level. It
 * accepts a stack only if the stack carries a main-hand attribute modifier under
 * Attributes.f_22281_.
 */
package com.veldevio.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class MultiStrikeEnchantment extends VeldeVioUnobtainableEnchantment {
    public MultiStrikeEnchantment() {
        super(EnchantmentCategory.WEAPON, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
    }

    @Override
    public int m_6586_() {
        return 13;
    }

    /**
     * Total strikes are the level plus one, so level 13 gives 14; there is no clamp and no zero
     * check.
     */
    public static int getTotalStrikes(int level) {
        return level + 1;
    }

    /**
     * Extra strikes equal the level itself, which always matches getTotalStrikes minus one.
     */
    public static int getExtraStrikes(int level) {
        return level;
    }

    @Override
    public boolean isAllowedOnBooks() {
        return false;
    }

    /**
     * Reads the stack's modifier map for MAINHAND and requires its Attributes.f_22281_ entry to be
     * non-empty. Stacks without such a modifier are rejected.
     */
    @Override
    public boolean m_6081_(ItemStack stack) {
        return !stack.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_).isEmpty();
    }
}
