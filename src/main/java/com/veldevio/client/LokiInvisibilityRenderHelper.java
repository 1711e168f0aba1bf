/*
 * Decides for renderers whether a player gets the Loki look: invisible by either check, and
 * wearing a helmet with a nonzero Loki invisibility enchantment that is not disabled.
 */
package com.veldevio.client;

import com.veldevio.VeldeVioMod;
import com.veldevio.util.PlayerEnchantmentHelper;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/**
 * 洛基化身的渲染辅助。
 *
 * 判断玩家是否处于隐身状态，且头盔带有未被禁用的洛基隐身附魔。
 */
public final class LokiInvisibilityRenderHelper {
    public static final float LOKI_BODY_ALPHA = 0.75F;

    private LokiInvisibilityRenderHelper() {
    }

    public static boolean shouldUseLokiVisual(LivingEntity entity) {
        if (entity instanceof Player player) {
            // Either the mob effect or the entity flag is enough to continue; when neither is set
            // the helmet is not inspected.
            if (!player.m_21023_(MobEffects.f_19609_) && !player.m_20145_()) {
                return false;
            }

            ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
            return !PlayerEnchantmentHelper.isEnchantDisabled(helmet)
                    && EnchantmentHelper.m_44843_(VeldeVioMod.LOKI_INVISIBILITY.get(), helmet) > 0;
        }

        // Non-player entities never get the Loki look.
        return false;
    }

    /**
     * 是否隐藏玩家装备，条件与洛基化身视觉效果相同。
     */
    public static boolean shouldHideLokiEquipment(LivingEntity entity) {
        // Equipment hiding uses exactly the same condition.
        return shouldUseLokiVisual(entity);
    }
}
