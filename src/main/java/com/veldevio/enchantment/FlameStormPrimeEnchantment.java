/*
 * Single-level, book-excluded BOW-category enchantment for either hand that accepts any stack. It
 * exposes two doubling factors, RADIUS_MULTIPLIER and DAMAGE_MULTIPLIER, as public constants.
 */
package com.veldevio.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class FlameStormPrimeEnchantment extends VeldeVioUnobtainableEnchantment {
    public static final float RADIUS_MULTIPLIER = 2.0F;
    public static final float DAMAGE_MULTIPLIER = 2.0F;

    public FlameStormPrimeEnchantment() {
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

    /**
     * Returns true for every stack; no bow test is made here despite the BOW category.
     */
    @Override
    public boolean m_6081_(ItemStack stack) {
        return true;
    }
}
