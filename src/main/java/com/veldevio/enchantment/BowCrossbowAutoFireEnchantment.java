/*
 * Single-level enchantment for either hand that is kept off books, with its item check delegated
 * entirely to BowCrossbowItemHelper.isBowOrCrossbowWeapon.
 */
package com.veldevio.enchantment;

import com.veldevio.util.BowCrossbowItemHelper;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class BowCrossbowAutoFireEnchantment extends VeldeVioUnobtainableEnchantment {
    public BowCrossbowAutoFireEnchantment() {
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
     * Forge hook: returning false excludes this enchantment from books, whatever the item check
     * below would say.
     */
    @Override
    public boolean isAllowedOnBooks() {
        return false;
    }

    @Override
    public boolean m_6081_(ItemStack stack) {
        return BowCrossbowItemHelper.isBowOrCrossbowWeapon(stack);
    }
}
