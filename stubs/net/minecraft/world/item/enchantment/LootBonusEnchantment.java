// Stand-in for Minecraft's net.minecraft.world.item.enchantment.LootBonusEnchantment: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;

/** Looting (and, in the game, Fortune and Luck of the Sea). */
public class LootBonusEnchantment extends Enchantment {
    protected LootBonusEnchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot... slots) {
        super(rarity, category, slots);
    }

    @Override
    public int m_6183_(int level) {
        return 15 + (level - 1) * 9;
    }

    @Override
    public int m_6175_(int level) {
        return super.m_6183_(level) + 50;
    }

    @Override
    public int m_6586_() {
        return 3;
    }

    @Override
    public boolean m_5975_(Enchantment other) {
        return super.m_5975_(other) && other != Enchantments.f_44985_;
    }
}
