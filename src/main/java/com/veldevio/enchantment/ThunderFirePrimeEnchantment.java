/*
 * Declares a bow enchantment for either hand that cannot go on books. Its behaviour is carried by
 * three public explosion constants. These have no level scaling, since m_6586_ returns 1.
 */
package com.veldevio.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Thunder Fire Prime
 * 爆炸概率、爆炸伤害比例与爆炸半径见下方常量。
 */
public class ThunderFirePrimeEnchantment extends VeldeVioUnobtainableEnchantment {
    /**
     * The chance and the damage ratio are stored as fractions, so 0.60 is 60% and 0.30 is 30%.
     */
    public static final float EXPLOSION_CHANCE = 0.60f;
    public static final float EXPLOSION_DAMAGE_RATIO = 0.30f;
    public static final float EXPLOSION_RADIUS = 5.0f;

    public ThunderFirePrimeEnchantment() {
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
}
