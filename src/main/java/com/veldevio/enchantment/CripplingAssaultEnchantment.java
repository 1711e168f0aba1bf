/*
 * Single-level DIGGER-category enchantment for either hand that accepts any stack. It only carries
 * public constants: a dash with distance, cooldown and invulnerability ticks, per-level damage,
 * and a 5 × 5 × 7 mining volume.
 */
package com.veldevio.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class CripplingAssaultEnchantment extends VeldeVioUnobtainableEnchantment {
    public static final double DASH_DISTANCE = 16.0;
    public static final int COOLDOWN_TICKS = 20;
    public static final int INVULN_TICKS = 15;
    public static final float DAMAGE_PER_LEVEL = 3.0F;
    public static final int MINE_WIDTH = 5;
    public static final int MINE_HEIGHT = 5;
    public static final int MINE_DEPTH = 7;

    public CripplingAssaultEnchantment() {
        super(EnchantmentCategory.DIGGER, new EquipmentSlot[]{
                EquipmentSlot.MAINHAND,
                EquipmentSlot.OFFHAND
        });
    }

    @Override
    public int m_6586_() {
        return 1;
    }

    /**
     * Accepts every stack, so the DIGGER category passed to the superclass does not narrow this
     * check.
     */
    @Override
    public boolean m_6081_(ItemStack stack) {
        return true;
    }
}
