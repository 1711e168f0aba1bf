/*
 * Single-level, book-excluded enchantment for either hand. Its item check accepts bows only,
 * through BowCrossbowItemHelper.isBowWeapon, unlike the bow-or-crossbow check in
 * BowCrossbowAutoFireEnchantment.
 */
package com.veldevio.enchantment;

import com.veldevio.util.BowCrossbowItemHelper;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class DaedalusStormbowEnchantment extends VeldeVioUnobtainableEnchantment {
    public DaedalusStormbowEnchantment() {
        super(EnchantmentCategory.BOW, new EquipmentSlot[]{
                EquipmentSlot.MAINHAND,
                EquipmentSlot.OFFHAND
        });
    }

    @Override
    public int m_6586_() {
        return 1;
    }

    /**
     * Returning false keeps this enchantment off books regardless of the bow check.
     */
    @Override
    public boolean isAllowedOnBooks() {
        return false;
    }

    @Override
    public boolean m_6081_(ItemStack stack) {
        return BowCrossbowItemHelper.isBowWeapon(stack);
    }
}
