/*
 * Single-level WEAPON-category enchantment for either hand that accepts any stack. It holds a
 * fixed table of crit tiers, each pairing a minimum crit rate with a damage multiplier and a color
 * name.
 */
package com.veldevio.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class RushEnchantment extends VeldeVioUnobtainableEnchantment {
    public static final float CRIT_RATE_PER_MULTIPLIER = 0.4F;
    /**
     * Tiers are ordered by ascending minCritRate from 1.0 to 8.0. Each multiplier is one above its
     * threshold except the last, which jumps to 10.0. Only the first tier is "orange".
     */
    public static final CritTier[] CRIT_TIERS = {
            new CritTier(1.0F, 2.0F, "orange"),
            new CritTier(2.0F, 3.0F, "red"),
            new CritTier(3.0F, 4.0F, "red"),
            new CritTier(4.0F, 5.0F, "red"),
            new CritTier(5.0F, 6.0F, "red"),
            new CritTier(6.0F, 7.0F, "red"),
            new CritTier(7.0F, 8.0F, "red"),
            new CritTier(8.0F, 10.0F, "red")
    };

    public RushEnchantment() {
        super(EnchantmentCategory.WEAPON, new EquipmentSlot[]{
                EquipmentSlot.MAINHAND,
                EquipmentSlot.OFFHAND
        });
    }

    @Override
    public int m_6586_() {
        return 1;
    }

    @Override
    public boolean m_6081_(ItemStack stack) {
        return true;
    }

    /**
     * An immutable record of one tier's threshold, damage multiplier and color label.
     */
    public record CritTier(float minCritRate, float damageMultiplier, String color) {}
}
