package com.veldevio.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Single-level melee enchantment read through the hands and armour, as Crescendo is. Its effects
 * live in the handlers; it has no formula of its own.
 */
public class TruthWhisperEnchantment extends VeldeVioUnobtainableEnchantment {
    public TruthWhisperEnchantment() {
        // All six slots, so the enchantment is read from a weapon in either hand or from any
        // armour piece.
        super(EnchantmentCategory.WEAPON, new EquipmentSlot[]{
                EquipmentSlot.MAINHAND,
                EquipmentSlot.OFFHAND,
                EquipmentSlot.HEAD,
                EquipmentSlot.CHEST,
                EquipmentSlot.LEGS,
                EquipmentSlot.FEET
        });
    }

    @Override
    public int m_6586_() {
        // One level only; a level above 1 is not expected by the handlers.
        return 1;
    }

    @Override
    public boolean m_6081_(ItemStack stack) {
        // Accepts every stack, not only weapons, which is what lets armour carry it.
        return true;
    }
}
