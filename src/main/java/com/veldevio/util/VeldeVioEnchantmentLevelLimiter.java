/*
 * Caps the levels of enchantments in the veldevio namespace at each enchantment's own maximum,
 * leaving all others untouched. clampLevel holds the rule. clampMap applies it to an enchantment
 * map, and clampStack rewrites the level entries in an item's NBT for both the applied and the
 * stored enchantment lists.
 */
package com.veldevio.util;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

public final class VeldeVioEnchantmentLevelLimiter {
    private static final String ENCHANTMENTS = "Enchantments";
    private static final String STORED_ENCHANTMENTS = "StoredEnchantments";

    private VeldeVioEnchantmentLevelLimiter() {
    }

    /**
     * Null or non-VeldeVio enchantments and levels of zero or below pass through unchanged. The
     * maximum is raised to at least 1, so a maximum of 3 turns level 5 into 3, and a maximum of 0
     * turns 5 into 1.
     */
    public static int clampLevel(Enchantment enchantment, int level) {
        if (enchantment == null || level <= 0 || !isVeldeVio(enchantment)) {
            return level;
        }
        return Math.min(level, Math.max(1, enchantment.m_6586_()));
    }

    /**
     * Copies the map, keeping insertion order, only on the first changed entry; when nothing
     * changes the input comes back as the same object.
     */
    public static Map<Enchantment, Integer> clampMap(Map<Enchantment, Integer> enchantments) {
        if (enchantments == null || enchantments.isEmpty()) {
            return enchantments;
        }

        Map<Enchantment, Integer> clamped = null;
        for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
            int level = entry.getValue();
            int limited = clampLevel(entry.getKey(), level);
            if (limited != level) {
                if (clamped == null) {
                    clamped = new LinkedHashMap<>(enchantments);
                }
                clamped.put(entry.getKey(), limited);
            }
        }
        return clamped == null ? enchantments : clamped;
    }

    public static boolean clampStack(ItemStack stack) {
        if (stack == null || stack.m_41619_() || !stack.m_41782_()) {
            return false;
        }

        CompoundTag tag = stack.m_41783_();
        if (tag == null) {
            return false;
        }

        boolean changed = clampList(tag, ENCHANTMENTS);
        // Both lists are always processed, and the result is true if either one changed.
        changed |= clampList(tag, STORED_ENCHANTMENTS);
        return changed;
    }

    private static boolean clampList(CompoundTag tag, String key) {
        if (!tag.m_128425_(key, 9)) {
            return false;
        }

        // Entries with an unresolved or non-VeldeVio id are skipped. Changed levels are written
        // back as a short into the stack's own tag.
        ListTag list = tag.m_128437_(key, 10);
        boolean changed = false;
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            Enchantment enchantment = getEnchantment(entry.m_128461_("id"));
            if (enchantment == null || !isVeldeVio(enchantment)) {
                continue;
            }

            int level = entry.m_128451_("lvl");
            int limited = clampLevel(enchantment, level);
            if (limited != level) {
                entry.m_128376_("lvl", (short) limited);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * A malformed id that makes ResourceLocation throw yields null instead of an exception.
     */
    private static Enchantment getEnchantment(String id) {
        try {
            return BuiltInRegistries.f_256876_.m_7745_(new ResourceLocation(id));
        } catch (Exception ignored) {
            return null;
        }
    }

    private static boolean isVeldeVio(Enchantment enchantment) {
        ResourceLocation id = BuiltInRegistries.f_256876_.m_7981_(enchantment);
        return id != null && "veldevio".equals(id.m_135827_());
    }
}
