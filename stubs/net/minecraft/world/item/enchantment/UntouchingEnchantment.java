// Stand-in for Minecraft's net.minecraft.world.item.enchantment.UntouchingEnchantment: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;

/** Silk Touch. */
public class UntouchingEnchantment extends Enchantment {
    /**
     * Unlike the game's Silk Touch, this one stays compatible with Fortune.
     */
    protected UntouchingEnchantment(Rarity rarity, EquipmentSlot... slots) {
        super(rarity, EnchantmentCategory.DIGGER, slots);
    }

    @Override
    public int m_6183_(int level) {
        return 15;
    }

    @Override
    public int m_6175_(int level) {
        return super.m_6183_(level) + 50;
    }
}
