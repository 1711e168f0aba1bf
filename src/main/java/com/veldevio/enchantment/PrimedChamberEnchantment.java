/*
 * Three-level enchantment for either hand that accepts any stack. It maps its level to a
 * first-shot damage multiplier and computes a rate scaled by the target's max health from three
 * config values.
 */
package com.veldevio.enchantment;

import com.veldevio.config.VeldeVioConfig;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class PrimedChamberEnchantment extends VeldeVioUnobtainableEnchantment {
    public PrimedChamberEnchantment() {
        super(EnchantmentCategory.BOW, new EquipmentSlot[]{
                EquipmentSlot.MAINHAND,
                EquipmentSlot.OFFHAND
        });
    }

    @Override
    public int m_6586_() {
        return 3;
    }

    @Override
    public boolean m_6081_(ItemStack stack) {
        return true;
    }

    /**
     * Uses a fixed table rather than a formula: 1 gives 1.25, 2 gives 1.5 and 3 gives 2.0. Zero,
     * negative and above-3 levels all fall back to 1.0.
     */
    public static float getFirstBulletDamageMultiplier(int level) {
        if (level <= 0) {
            return 1.0F;
        }

        return switch (level) {
            case 1 -> 1.25F;
            case 2 -> 1.5F;
            case 3 -> 2.0F;
            default -> 1.0F;
        };
    }

    /**
     * Non-positive max health yields 0. Otherwise max health is divided by the configured step,
     * multiplied by the per-step amount and capped at the configured cap. For example, step 20,
     * perStep 0.01, cap 0.5 and max health 100 give 5 × 0.01 = 0.05.
     */
    public static float getHiddenSniperMaxHealthDamageRate(float targetMaxHealth) {
        if (targetMaxHealth <= 0.0F) {
            return 0.0F;
        }

        float step = VeldeVioConfig.PRIMED_CHAMBER_SNIPER_HEALTH_STEP.get().floatValue();
        float perStep = VeldeVioConfig.PRIMED_CHAMBER_SNIPER_DAMAGE_PER_STEP.get().floatValue();
        float cap = VeldeVioConfig.PRIMED_CHAMBER_SNIPER_DAMAGE_CAP.get().floatValue();
        // The 0.001 floor stops a zero or negative configured step from dividing by zero or
        // flipping the sign of the bonus.
        float bonus = (targetMaxHealth / Math.max(0.001F, step)) * perStep;

        return Math.min(cap, bonus);
    }
}
