package com.veldevio.util;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.registries.ForgeRegistries;

public final class EnchantDisableHelper {

    private EnchantDisableHelper() {}

    /**
     * Stacks carrying any veldevio enchantment are never treated as disabled, whatever other tags
     * they have.
     */
    public static boolean isEnchantDisabled(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        
        if (hasVeldeVioEnchantment(stack)) {
            return false;
        }
        
        // 1. 带有该原版附魔的物品不视为禁用
        if (EnchantmentHelper.m_44843_(Enchantments.f_44963_, stack) > 0) {
            return false;
        }
        
        // 2. 带有 l2hostility_enchantment 复合标签时视为禁用
        CompoundTag tag = stack.m_41783_();
        // Tag type 10 is a compound; a key of any other type does not count as disabled.
        return tag != null 
                && tag.m_128425_("l2hostility_enchantment", 10);
    }

    public static boolean hasVeldeVioEnchantment(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        for (Enchantment e : EnchantmentHelper.m_44831_(stack).keySet()) {
            // Only the namespace is checked, so every enchantment registered under veldevio
            // qualifies.
            ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(e);
            if (id != null && "veldevio".equals(id.m_135827_())) {
                return true;
            }
        }
        return false;
    }
}
