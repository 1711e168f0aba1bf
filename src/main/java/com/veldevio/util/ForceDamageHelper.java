/*
 * Delivers damage to a living target through DamageSourceHelper.deliverDerivedHurt. It tags the
 * player behind the source with a combo-chain flag for the length of that call, so code running
 * during the hurt can tell it is part of a chain, and it removes the flag afterwards whatever
 * happens.
 */
package com.veldevio.util;

import com.veldevio.VeldeVioMod;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * 强制伤害工具：伤害统一走 hurt() 派生伤害流程，不做硬扣血或硬强杀。
 */
public final class ForceDamageHelper {
    private static final String TAG_COMBO_CHAIN = "veldevio:cc_chain";

    private ForceDamageHelper() {}

    /**
     * 通过派生伤害对目标造成伤害，跳过玩家、已死亡或已移除的目标，不自动调用 die()。
     * hurt() 异常时只记录日志并跳过。
     */
    public static void forceDamage(LivingEntity target, DamageSource source, float amount) {
        // Zero or negative amounts and player targets end the call before any tag is set.
        if (amount <= 0f || target instanceof Player) return;
        if (target.m_21224_() || target.m_213877_()) return;

        // The causing entity is checked first and the direct entity second, so a player on either
        // side of the source counts as its owner.
        Player sourcePlayer = null;
        // A null sourcePlayer is still passed on when neither the causing nor the direct entity is
        // a player; only the tagging is skipped.
        if (source.m_7639_() instanceof Player p) sourcePlayer = p;
        else if (source.m_7640_() instanceof Player p2) sourcePlayer = p2;

        // 派生伤害期间给来源玩家打上连击链标记，结束后清除
        if (sourcePlayer != null) {
            sourcePlayer.getPersistentData().m_128379_(TAG_COMBO_CHAIN, true);
        }
        try {
            DamageSourceHelper.deliverDerivedHurt(sourcePlayer, target, source, amount);
        } catch (Exception e) {
            VeldeVioMod.LOGGER.warn("[forceDamage] hurt()异常，已跳过硬扣血以保护Boss掉落: entity={} err={}",
                    target.m_7755_().getString(), e.getMessage());
        } finally {
            // Runs after success or a caught exception alike, so the tag never outlives this call.
            if (sourcePlayer != null) {
                sourcePlayer.getPersistentData().m_128473_(TAG_COMBO_CHAIN);
            }
        }
    }

    /**
     * 触发死亡：硬强杀已禁用，只记录日志，交给正常 hurt()/die() 流程处理。
     */
    public static void triggerDie(LivingEntity target, DamageSource source) {
        VeldeVioMod.LOGGER.debug(
            "[forceDamage] triggerDie 已禁用硬强杀，交给正常 hurt()/die() 流程处理: entity={} source={}",
            target.m_7755_().getString(), source.m_19385_());
    }
}
