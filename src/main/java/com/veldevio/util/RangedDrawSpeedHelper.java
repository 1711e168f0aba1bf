/*
 * Works out how many ticks a bow needs to draw fully or a crossbow needs to charge, and how much
 * four weapon enchantments speed that up. Base tick counts come first from a method called by
 * reflection on the item's class, then from a fixed entry for one bow, then from defaults.
 * getEffectiveChargeTicks combines a base count with a multiplier into the ticks actually needed.
 */
package com.veldevio.util;

import com.veldevio.VeldeVioMod;
import com.veldevio.enchantment.PrimedShredEnchantment;
import com.veldevio.enchantment.SpeedTriggerEnchantment;
import com.veldevio.enchantment.VigilanteFervorEnchantment;
import com.veldevio.enchantment.VileAccelerationEnchantment;

import java.lang.reflect.Method;
import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/**
 * 远程武器拉弓/上弦速度辅助。
 *
 * 计算弓/弩拉满所需的 tick 数，以及装填加速附魔带来的拉弓/上弦速度乘数。
 */
public final class RangedDrawSpeedHelper {
    public static final int BOW_FULL_DRAW_TICKS = 20;
    /** 弩完全上弦的默认 tick 数。 */
    public static final int CROSSBOW_FULL_CHARGE_TICKS = 25;

    private RangedDrawSpeedHelper() {}

    /**
     * 武器自身的拉弓/上弦速度乘数。
     * 只有 VileAcceleration/SpeedTrigger/VigilanteFervor/PrimedShred
     * 这些附魔会影响返回值，且只对弓/弩生效。
     *
     * 无上述附魔返回 1.0F。
     */
    public static float getDrawSpeedMultiplier(ItemStack weapon) {
        // Empty stacks and anything that is neither a bow nor a crossbow get the neutral 1.0.
        if (weapon == null || weapon.m_41619_()) return 1.0F;
        if (!BowCrossbowItemHelper.isBowOrCrossbowWeapon(weapon)) return 1.0F;

        int vileLevel = EnchantmentHelper.m_44843_(VeldeVioMod.VILE_ACCELERATION.get(), weapon);
        int speedLevel = EnchantmentHelper.m_44843_(VeldeVioMod.SPEED_TRIGGER.get(), weapon);
        int fervorLevel = EnchantmentHelper.m_44843_(VeldeVioMod.VIGILANTE_FERVOR.get(), weapon);
        int shredLevel = EnchantmentHelper.m_44843_(VeldeVioMod.PRIMED_SHRED.get(), weapon);
        if (vileLevel <= 0 && speedLevel <= 0 && fervorLevel <= 0 && shredLevel <= 0) {
            return 1.0F;
        }

        // Each enchantment present multiplies in 1 plus its getFireRateBonus at that level, so
        // bonuses compound: two bonuses of 0.5 give 2.25, not 2.0, and the product stops at 6.0.
        float multiplier = 1.0F;
        if (vileLevel > 0) {
            multiplier *= 1.0F + VileAccelerationEnchantment.getFireRateBonus(vileLevel, false);
        }
        if (speedLevel > 0) {
            multiplier *= 1.0F + SpeedTriggerEnchantment.getFireRateBonus(speedLevel, false);
        }
        if (fervorLevel > 0) {
            multiplier *= 1.0F + VigilanteFervorEnchantment.getFireRateBonus(fervorLevel, false);
        }
        if (shredLevel > 0) {
            multiplier *= 1.0F + PrimedShredEnchantment.getFireRateBonus(shredLevel, false);
        }
        // 多来源叠乘设上限，避免数值过大。
        return Math.min(multiplier, 6.0F);
    }

    /**
     * 玩家当前的拉弓/上弦速度乘数。
     *
     * 正在使用物品时取该物品的乘数；否则取主/副手中的较大值。
     */
    public static float getDrawSpeedMultiplier(Player player) {
        if (player == null) return 1.0F;
        ItemStack using = player.m_21211_();
        // The item in use wins even when it is not a bow or crossbow, in which case the result is
        // 1.0 rather than the hands' value.
        if (!using.m_41619_()) {
            return getDrawSpeedMultiplier(using);
        }
        float main = getDrawSpeedMultiplier(player.m_21205_());
        float off = getDrawSpeedMultiplier(player.m_21206_());
        return Math.max(main, off);
    }

    /** 某把弓完全拉满需要的基础 tick 数（未计入附魔加速）。 */
    public static int getFullDrawTicks(Player player, ItemStack weapon) {
        // Non-bows get the default 20 ticks. A positive result from the item's
        // getDrawDuration(player, weapon) is clamped to 1..72000; otherwise one specific bow,
        // matched by registry id or by class name, gets 30, and any other bow gets 20.
        if (!BowCrossbowItemHelper.isBowWeapon(weapon)) return BOW_FULL_DRAW_TICKS;
        int reflected = invokeInt(weapon, "getDrawDuration", player, weapon);
        if (reflected > 0) return clampChargeTicks(reflected, BOW_FULL_DRAW_TICKS);
        int known = getKnownFullDrawTicks(weapon);
        if (known > 0) return known;
        return BOW_FULL_DRAW_TICKS;
    }

    /** 某把弩完全上弦需要的基础 tick 数（未计入附魔加速），取不到时用 fallback。 */
    public static int getFullCrossbowChargeTicks(Player player, ItemStack weapon, int fallback) {
        // Tries getReloadDuration and then getChargeDuration, each taking only the stack; a
        // fallback of 0 or less becomes 1.
        if (!BowCrossbowItemHelper.isCrossbowWeapon(weapon)) return Math.max(1, fallback);
        int reflected = invokeInt(weapon, "getReloadDuration", weapon);
        if (reflected > 0) return clampChargeTicks(reflected, CROSSBOW_FULL_CHARGE_TICKS);
        reflected = invokeInt(weapon, "getChargeDuration", weapon);
        if (reflected > 0) return clampChargeTicks(reflected, CROSSBOW_FULL_CHARGE_TICKS);
        return Math.max(1, fallback);
    }

    /** 把拉弓/上弦耗时缩短为 fullTicks/multiplier（乘数至少为 1），向上取整+最少1tick。 */
    public static int getEffectiveChargeTicks(int fullTicks, float multiplier) {
        // The count is divided as a float and rounded up: 20 ticks with multiplier 2.25 gives
        // 8.89, so 9; multipliers below 1 are treated as 1, so this never lengthens a charge.
        return Math.max(1, (int) Math.ceil(Math.max(1, fullTicks) / Math.max(multiplier, 1.0F)));
    }

    private static int clampChargeTicks(int ticks, int fallback) {
        if (ticks <= 0) return fallback;
        // 限制在 1..72000 tick 之间
        return Math.max(1, Math.min(ticks, 72000));
    }

    private static int getKnownFullDrawTicks(ItemStack weapon) {
        if (weapon == null || weapon.m_41619_()) return -1;
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(weapon.m_41720_());
        String className = weapon.m_41720_().getClass().getName().toLowerCase(Locale.ROOT);
        if ("goetyawaken".equals(itemId.m_135827_()) && "dark_netherite_bow".equals(itemId.m_135815_())) {
            return 30;
        }
        if (className.contains("goetyawaken") && className.contains("darknetheritebowitem")) {
            return 30;
        }
        return -1;
    }

    /**
     * A missing method, an access failure or an exception thrown by the call gives -1, as does a
     * result that is not a Number; Long or Double results are truncated by intValue.
     */
    private static int invokeInt(ItemStack weapon, String methodName, Object... args) {
        if (weapon == null || weapon.m_41619_()) return -1;
        try {
            Method method = findCompatibleMethod(weapon.m_41720_().getClass(), methodName, args);
            if (method == null) return -1;
            method.setAccessible(true);
            Object result = method.invoke(weapon.m_41720_(), args);
            if (!(result instanceof Number number)) return -1;
            return number.intValue();
        } catch (Throwable ignored) {
            // 反射调用失败时直接走兜底。
            return -1;
        }
    }

    /**
     * Walks from the item's own class up through its superclasses, so a subclass declaration is
     * found first, and it includes non-public methods, which the caller then makes accessible. A
     * method matches on name and parameter count when each non-null argument's class is assignable
     * to its parameter type; null arguments match anything, and primitive parameters never match
     * because the arguments arrive boxed.
     */
    private static Method findCompatibleMethod(Class<?> type, String methodName, Object[] args) {
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            for (Method method : current.getDeclaredMethods()) {
                if (!method.getName().equals(methodName) || method.getParameterCount() != args.length) continue;
                Class<?>[] parameters = method.getParameterTypes();
                boolean compatible = true;
                for (int i = 0; i < parameters.length; i++) {
                    if (args[i] != null && !parameters[i].isAssignableFrom(args[i].getClass())) {
                        compatible = false;
                        break;
                    }
                }
                if (compatible) return method;
            }
        }
        return null;
    }
}
