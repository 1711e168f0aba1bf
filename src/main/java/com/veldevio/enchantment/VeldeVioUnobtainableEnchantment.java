/*
 * Shared base for the enchantments here. It fixes rarity at UNCOMMON, colors the displayed name
 * with getColor, returns fixed answers for three boolean hooks and two level-cost hooks, gates
 * enchanting-table use behind a config flag, and widens compatibility to enchantment.veldevio ids.
 * Each subclass here passes its own category and slots and overrides m_6586_ and m_6081_.
 */
package com.veldevio.enchantment;

import com.veldevio.config.VeldeVioConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public abstract class VeldeVioUnobtainableEnchantment extends Enchantment {
    protected VeldeVioUnobtainableEnchantment(EnchantmentCategory category, EquipmentSlot[] slots) {
        super(Enchantment.Rarity.UNCOMMON, category, slots);
    }

    /**
     * Public hook for the name color; none of the subclasses here override it, so each of their
     * names is gold.
     */
    public ChatFormatting getColor() {
        return ChatFormatting.GOLD;
    }

    /**
     * Starts from the translation key returned by m_44704_(), then appends a space and the
     * translated "enchantment.level.<level>" key unless both the level and m_6586_() are 1. A
     * single-level enchantment therefore shows no numeral, while level 1 of a five-level one still
     * does. getColor() is applied last.
     */
    @Override
    public Component m_44700_(int level) {
        MutableComponent component = Component.m_237115_(m_44704_());
        if (level != 1 || m_6586_() != 1) {
            component.m_130946_(" ").m_7220_(Component.m_237115_("enchantment.level." + level));
        }
        component.m_130940_(getColor());
        return component;
    }

    @Override
    public boolean m_6591_() {
        return true;
    }

    @Override
    public boolean m_6594_() {
        return false;
    }

    @Override
    public boolean m_6592_() {
        return false;
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        // When RESTRICT_ENCHANTING_TABLE is true this returns false for every stack; when it is
        // false, the superclass decides.
        return !VeldeVioConfig.RESTRICT_ENCHANTING_TABLE.get() && super.canApplyAtEnchantingTable(stack);
    }

    /**
     * Returns 50 whatever level is passed.
     */
    @Override
    public int m_6183_(int level) {
        return 50;
    }

    /**
     * Returns 1 whatever level is passed.
     */
    @Override
    public int m_6175_(int level) {
        return 1;
    }

    /**
     * Any enchantment whose description id starts with "enchantment.veldevio" is compatible; other
     * enchantments follow the vanilla rules.
     */
    @Override
    protected boolean m_5975_(Enchantment other) {
        if (other.m_44704_().startsWith("enchantment.veldevio")) {
            return true;
        }
        return super.m_5975_(other);
    }
}
