/*
 * Single-level, book-excluded enchantment for either hand that accepts any stack and refuses to
 * combine with SplitFlightEnchantment.
 */
package com.veldevio.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class MultiShotEnchantment extends VeldeVioUnobtainableEnchantment {
    public MultiShotEnchantment() {
        super(EnchantmentCategory.BOW, new EquipmentSlot[]{
                EquipmentSlot.MAINHAND,
                EquipmentSlot.OFFHAND
        });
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

    /**
     * This check runs first because the superclass rule accepts any enchantment whose description
     * id starts with enchantment.veldevio. Every other enchantment falls through to that rule.
     */
    @Override
    protected boolean m_5975_(Enchantment other) {
        if (other instanceof SplitFlightEnchantment) {
            return false;
        }
        return super.m_5975_(other);
    }
}
