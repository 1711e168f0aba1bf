/*
 * Defines a bow enchantment for either hand, plus the static formulas that other code calls to
 * turn its level into combat numbers. The linear bonuses clamp the level with getWarframeRank,
 * which uses the same 6 that m_6586_ returns. The health-scaled multiplier ignores level entirely.
 * It reads every step, rate and cap from VeldeVioConfig on each call, so changed config values
 * take effect on the next call.
 */
package com.veldevio.enchantment;

import com.veldevio.config.VeldeVioConfig;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * 华丽的半自动炮火 配置器
 * <p>
 * 半自动模式下：
 * - 伤害加成：每级 40%，最多 6 级。
 * - 穿墙（弹丸穿透墙面的距离）：每级 0.25 格。
 * - 对目标最大生命值的额外伤害由配置决定。
 */
public class SemiRifleCannonadeEnchantment extends VeldeVioUnobtainableEnchantment {
    public SemiRifleCannonadeEnchantment() {
        super(EnchantmentCategory.BOW, new EquipmentSlot[]{EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND});
    }

    @Override
    public int m_6586_() {
        return 6;
    }

    @Override
    public boolean m_6081_(ItemStack stack) {
        return true;
    }

    // ==================== 伤害加成 ====================
    public static float getDamageBonus(int level) {
        // Levels at or below zero give no bonus. Otherwise level 3 gives 0.4 × 3 = 1.2, and level
        // 9 is clamped to 6 for 2.4.
        if (level <= 0) return 0.0f;
        return 0.4f * getWarframeRank(level);
    }

    // ==================== 穿透 ====================
    public static float getPenetrationBonus(int level) {
        // Delegates to getProjectilePunchThroughMeters, so both names return the same value for
        // every level.
        return getProjectilePunchThroughMeters(level);
    }

    /**
     * 弹丸穿透墙面距离（格）：每级 0.25，最多 6 级。
     */
    public static float getProjectilePunchThroughMeters(int level) {
        if (level <= 0) return 0.0f;
        // Level 4 gives 0.25 × 4 = 1.0 block, and any level above 6 stays at 1.5.
        return 0.25f * getWarframeRank(level);
    }

    // ==================== 最大生命值加成（隐藏属性） ====================

    /**
     * 隐藏：对目标最大生命值的额外伤害百分比，散弹/霰弹与其他类型分别取配置值。
     */
    public static float getExtraMaxHealthDamageRate(boolean shotgun) {
        return shotgun
                ? VeldeVioConfig.SEMI_RIFLE_CANNONADE_SHOTGUN_MAX_HEALTH_RATE.get().floatValue()
                : VeldeVioConfig.SEMI_RIFLE_CANNONADE_MAX_HEALTH_RATE.get().floatValue();
    }

    /**
     * 按目标最大生命值计算的隐藏伤害倍率：每达到一个配置步长增加一次配置加成，并受对应类型的上限约束。
     */
    public static float getHiddenExtraMaxHealthDamageMultiplier(float targetMaxHealth) {
        return getHiddenExtraMaxHealthDamageMultiplier(targetMaxHealth, false, false);
    }

    public static float getHiddenExtraMaxHealthDamageMultiplier(float targetMaxHealth, boolean sniper) {
        return getHiddenExtraMaxHealthDamageMultiplier(targetMaxHealth, sniper, false);
    }

    public static float getHiddenExtraMaxHealthDamageMultiplier(float targetMaxHealth, boolean sniper, boolean shotgun) {
        // A zero or negative max health returns the neutral 1.0 multiplier instead of a bonus.
        if (targetMaxHealth <= 0.0f) return 1.0f;
        float targetHealthStep = VeldeVioConfig.SEMI_RIFLE_CANNONADE_HEALTH_BONUS_STEP.get().floatValue();
        float bonusPerStep = VeldeVioConfig.SEMI_RIFLE_CANNONADE_HEALTH_BONUS_PER_STEP.get().floatValue();
        // Math.max keeps a zero or negative configured step from dividing by zero. The quotient is
        // not rounded down, so with a step of 100 and 0.1 per step, a 150-health target gets 0.15,
        // not 0.1.
        float rawBonus = targetMaxHealth / Math.max(0.001f, targetHealthStep) * bonusPerStep;
        // The sniper flag wins over the shotgun flag, so a sniper shot with pellets still uses the
        // sniper cap.
        float cap = sniper
                ? VeldeVioConfig.SEMI_RIFLE_CANNONADE_SNIPER_HEALTH_BONUS_CAP.get().floatValue()
                : shotgun
                ? VeldeVioConfig.SEMI_RIFLE_CANNONADE_SHOTGUN_HEALTH_BONUS_CAP.get().floatValue()
                : VeldeVioConfig.SEMI_RIFLE_CANNONADE_HEALTH_BONUS_CAP.get().floatValue();
        // Continuing that example with a cap of 0.5, the result is 1.0 + min(0.5, 0.15) = 1.15.
        return 1.0f + Math.min(cap, rawBonus);
    }

    public static float getSniperExtraMaxHealthDamageRate() {
        return VeldeVioConfig.SEMI_RIFLE_CANNONADE_SNIPER_MAX_HEALTH_RATE.get().floatValue();
    }

    // ==================== 内部辅助 ====================
    private static int getWarframeRank(int level) {
        return Math.min(level, 6);
    }
}
