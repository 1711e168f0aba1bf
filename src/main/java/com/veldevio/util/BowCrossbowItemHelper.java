/*
 * Decides whether an item stack counts as a bow or crossbow, and whether it may auto-fire. Each
 * weapon check first rejects null stacks and blacklisted items, then accepts BowItem or
 * CrossbowItem subclasses outright. Other items need both a matching id path or class name and the
 * matching use animation. canAutoFire adds the requirement of an auto-fire enchantment that is not
 * disabled.
 */
package com.veldevio.util;

import com.veldevio.VeldeVioMod;

import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/**
 * 弓箭 / 弩武器识别工具。
 *
 * <p>部分物品虽然使用时表现得像远程武器，但它们并不是 {@code BowItem} / {@code CrossbowItem} 子类。
 * 此类按类型、ID、类名和使用动画识别弓/弩，并排除已知的误判物品。</p>
 */
public final class BowCrossbowItemHelper {

    private BowCrossbowItemHelper() {}

    /** 返回 true 表示该物品应按弓箭/弩武器处理。 */
    public static boolean isBowOrCrossbowWeapon(ItemStack stack) {
        return isBowWeapon(stack) || isCrossbowWeapon(stack);
    }

    /** 弓识别：优先 BowItem，其次按 ID/类名和使用动画兜底。 */
    public static boolean isBowWeapon(ItemStack stack) {
        // The blacklist is checked before the subclass test, so a blacklisted BowItem subclass is
        // still rejected.
        if (stack == null || stack.m_41619_() || isKnownNonBowUseItem(stack)) return false;

        Item item = stack.m_41720_();
        if (item instanceof BowItem) return true;

        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(item);
        String path = itemId.m_135815_().toLowerCase(Locale.ROOT);
        String className = item.getClass().getName().toLowerCase(Locale.ROOT);
        // The id path decides first: a path containing "crossbow" can never count as a bow here;
        // otherwise a path such as "long_bow", or a class name ending in "bowitem", is enough.
        boolean bowNamed = !path.contains("crossbow")
                && (path.endsWith("_bow")
                || path.equals("bow")
                || className.endsWith("bowitem")
                || className.contains(".bow.")
                || (className.contains("bow") && className.contains("item") && !className.contains("crossbow")));

        // A name match alone is not enough: an item with id path "sky_bow" whose use animation is
        // not BOW still returns false.
        return bowNamed
                && stack.m_41780_() == UseAnim.BOW;
    }

    /** 弩识别：优先 CrossbowItem，其次按 ID/类名和使用动画兜底。 */
    public static boolean isCrossbowWeapon(ItemStack stack) {
        if (stack == null || stack.m_41619_() || isKnownNonBowUseItem(stack)) return false;

        Item item = stack.m_41720_();
        if (item instanceof CrossbowItem) return true;

        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(item);
        String path = itemId.m_135815_().toLowerCase(Locale.ROOT);
        String className = item.getClass().getName().toLowerCase(Locale.ROOT);
        // Unlike the bow check there is no exclusion here, so any id path containing "crossbow"
        // qualifies by name.
        boolean crossbowNamed = path.contains("crossbow")
                || className.endsWith("crossbowitem")
                || className.contains(".crossbow.")
                || (className.contains("crossbow") && className.contains("item"));

        return crossbowNamed
                && stack.m_41780_() == UseAnim.CROSSBOW;
    }

    /** 是否已附有弓/弩全自动射击附魔（附魔被禁用时视为没有）。 */
    public static boolean hasAutoFireEnchantment(ItemStack stack) {
        // A disabled enchantment counts as absent even when its level on the stack is above zero.
        if (stack == null || stack.m_41619_() || EnchantDisableHelper.isEnchantDisabled(stack)) return false;
        return EnchantmentHelper.m_44843_(VeldeVioMod.BOW_CROSSBOW_AUTO_FIRE.get(), stack) > 0;
    }

    /** 物品必须是弓/弩武器且已附魔，才允许自动射击。 */
    public static boolean canAutoFire(ItemStack stack) {
        return isBowOrCrossbowWeapon(stack) && hasAutoFireEnchantment(stack);
    }

    /** 已知的非弓弩使用物品黑名单，防止它们被当作弓/弩处理。 */
    public static boolean isKnownNonBowUseItem(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;

        Item item = stack.m_41720_();
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(item);
        String namespace = itemId.m_135827_();
        String path = itemId.m_135815_();
        String className = item.getClass().getName().toLowerCase(Locale.ROOT);

        // Matches by registry namespace, by class-name prefix, or by one namespace together with a
        // path fragment; the path is compared here without lowercasing.
        return "waystones".equals(namespace)
                || className.startsWith("net.blay09.mods.waystones.")
                || ("l2complements".equals(namespace) && path.contains("warp_stone"));
    }
}
