/*
 * Reports the best level of one enchantment that a player can use, scanning either both hands or
 * both hands plus the four armor slots. Any stack that EnchantDisableHelper marks as disabled is
 * ignored, and the boolean variants are true when that level is above zero.
 */
package com.veldevio.util;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public final class PlayerEnchantmentHelper {
    private static final EquipmentSlot[] HAND_SLOTS = {
            EquipmentSlot.MAINHAND,
            EquipmentSlot.OFFHAND
    };

    private static final EquipmentSlot[] HAND_AND_ARMOR_SLOTS = {
            EquipmentSlot.MAINHAND,
            EquipmentSlot.OFFHAND,
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    };

    private PlayerEnchantmentHelper() {}

    public static int getUsableEnchantmentLevel(Player player, Enchantment enchantment) {
        return getBestLevel(player, enchantment, HAND_AND_ARMOR_SLOTS);
    }

    /**
     * The hand-only variant never looks at armor, so an enchantment worn only on armor reports 0
     * here.
     */
    public static int getUsableHandEnchantmentLevel(Player player, Enchantment enchantment) {
        return getBestLevel(player, enchantment, HAND_SLOTS);
    }

    public static boolean hasUsableEnchantment(Player player, Enchantment enchantment) {
        return getUsableEnchantmentLevel(player, enchantment) > 0;
    }

    public static boolean hasUsableHandEnchantment(Player player, Enchantment enchantment) {
        return getUsableHandEnchantmentLevel(player, enchantment) > 0;
    }

    /**
     * Takes the maximum level across the given slots, starting from 0, so an enchantment found
     * nowhere, or only on disabled stacks, yields 0; main hand at level 2 and chest at level 3
     * gives 3, or 2 if the chest stack is disabled.
     */
    private static int getBestLevel(Player player, Enchantment enchantment, EquipmentSlot[] slots) {
        int bestLevel = 0;
        for (EquipmentSlot slot : slots) {
            ItemStack stack = player.m_6844_(slot);
            if (isEnchantDisabled(stack)) continue;
            bestLevel = Math.max(bestLevel, EnchantmentHelper.m_44843_(enchantment, stack));
        }
        return bestLevel;
    }

    public static boolean isEnchantDisabled(ItemStack stack) {
        return EnchantDisableHelper.isEnchantDisabled(stack);
    }
}
