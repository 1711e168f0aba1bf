/*
 * Six-level, book-excluded enchantment for either hand that accepts any stack and converts its
 * level into a punch-through distance in metres.
 */
package com.veldevio.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class MetalAugerEnchantment extends VeldeVioUnobtainableEnchantment {
    public static final int MAX_LEVEL = 6;
    public static final float PUNCH_THROUGH_PER_LEVEL = 0.35F;

    public MetalAugerEnchantment() {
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
     * Non-positive levels give 0. Otherwise the level, capped at 6, is multiplied by 0.35, so
     * level 3 gives 1.05 and anything above 6 gives 2.1.
     */
    public static float getProjectilePunchThroughMeters(int level) {
        if (level <= 0) {
            return 0.0F;
        }
        return Math.min(level, MAX_LEVEL) * PUNCH_THROUGH_PER_LEVEL;
    }
}
