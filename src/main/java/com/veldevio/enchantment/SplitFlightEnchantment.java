/*
 * Declares a single-level bow enchantment for either hand that cannot go on books. It exposes a
 * stack ceiling of 13 and a duration of 100 ticks, which is five seconds at the game's 20 ticks
 * per second.
 */
package com.veldevio.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class SplitFlightEnchantment extends VeldeVioUnobtainableEnchantment {
    public static final int MAX_STACKS = 13;
    public static final int DURATION_TICKS = 100;

    public SplitFlightEnchantment() {
        super(EnchantmentCategory.BOW, new EquipmentSlot[]{EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND});
    }

    @Override
    public int m_6586_() {
        return 1;
    }

    @Override
    public boolean isAllowedOnBooks() {
        return false;
    }

    @Override
    public boolean m_6081_(ItemStack stack) {
        return true;
    }

    @Override
    protected boolean m_5975_(Enchantment other) {
        // m_5975_ returns false for any MultiShotEnchantment. Every other enchantment falls
        // through to the superclass decision.
        if (other instanceof MultiShotEnchantment) {
            return false;
        }
        return super.m_5975_(other);
    }
}
