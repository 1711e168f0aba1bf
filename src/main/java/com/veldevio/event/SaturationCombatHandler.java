/*
 * Adds two combat effects on LivingHurtEvent, both paid for from the saturation pool kept by
 * SaturationStoreTracker. When the source's m_7639_() entity is a Player, the handler first adds
 * any bonus charged on that player's earlier hit, then tries to charge a new bonus for the next
 * hit, so a charged bonus lands one hit later. When the hurt entity is a Player and the hit is at
 * least their m_21223_() value, 40% of the damage is removed and paid for with stored saturation,
 * then with food. Cooldown times and pending bonuses live in static maps keyed by the player's
 * m_20148_() UUID, shared by every instance.
 */
package com.veldevio.event;

import com.veldevio.VeldeVioMod;
import com.veldevio.config.VeldeVioConfig;
import com.veldevio.effect.SaturationStoreTracker;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * 饱和储存战斗能力 —— 攻击增伤 + 致命伤害减免
 */
public class SaturationCombatHandler {

    /** 攻击冷却（tick），避免每刀都燃饱和 */
    private static final Map<UUID, Long> ATTACK_COOLDOWN = new HashMap<>();
    /** 攻击充能后留给下一次攻击的增伤值 */
    private static final Map<UUID, Float> ATTACK_BONUS = new HashMap<>();

    /** 攻击增伤燃饱和量 */
    private static final float ATTACK_SATURATION_COST = 5.0f;
    /** 攻击增伤需要消耗的饥饿值 */
    private static final int ATTACK_FOOD_COST = 1;
    /** 致命伤害减免比例 */
    private static final float FATAL_ABSORB_RATE = 0.4f;
    /** 饱和转换比：2 点饱和 ≈ 1 点伤害 */
    private static final float SATURATION_PER_DAMAGE = 2.0f;

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        // 攻击增伤
        if (event.getSource().m_7639_() instanceof Player attacker) {
            // 应用上次充能的增伤
            float existingBonus = ATTACK_BONUS.getOrDefault(attacker.m_20148_(), 0.0f);
            // A pending bonus is added once and then removed, so it cannot apply to two hits.
            if (existingBonus > 0) {
                event.setAmount(event.getAmount() + existingBonus);
                ATTACK_BONUS.remove(attacker.m_20148_());
            }
            // 触发新的攻击充能
            float nextBonus = consumeAndCharge(attacker);
            // consumeAndCharge returns 0 when on cooldown or short of saturation, and no map entry
            // is stored in that case.
            if (nextBonus > 0) {
                ATTACK_BONUS.put(attacker.m_20148_(), nextBonus);
            }
        }

        // 致命减免：仅玩家受击者
        if (event.getEntity() instanceof Player victim) {
            // This runs after the attack bonus, so when a player hits a player, the fatal check
            // sees the amount already raised by the attacker's bonus.
            handleFatalAbsorption(event, victim);
        }
    }

    /**
     * Returns the bonus held for the next hit, which is the cost of 5 times SAT_ATTACK_BONUS_RATE;
     * with a rate of 0.4 that is 5 × 0.4 = 2 extra damage.
     */
    private float consumeAndCharge(Player player) {
        // 检查攻击冷却
        Long lastTime = ATTACK_COOLDOWN.get(player.m_20148_());
        long gameTime = player.m_9236_().m_46467_();
        // The cooldown counts game ticks since the last attempt, and the null check lets a
        // player's first hit pass.
        if (lastTime != null && gameTime - lastTime < VeldeVioConfig.SAT_ATTACK_COOLDOWN_TICKS.get()) {
            return 0;
        }

        // 尝试消耗饱和
        ATTACK_COOLDOWN.put(player.m_20148_(), gameTime);
        // The timestamp is written before the saturation check, so an attempt that fails for lack
        // of saturation still starts a new cooldown.
        float stored = SaturationStoreTracker.getStored(player);
        if (stored < ATTACK_SATURATION_COST) {
            return 0; // 饱和不足，无法攻击增伤
        }

        SaturationStoreTracker.consumeRaw(player, ATTACK_SATURATION_COST);
        // 返回本次攻击增伤值
        return ATTACK_SATURATION_COST * VeldeVioConfig.SAT_ATTACK_BONUS_RATE.get().floatValue();
    }

    /**
     * Fatal means the amount is at least current health. Example: a 20 damage hit gives
     * absorbAmount 8 and a saturation cost of 16. With 10 stored, all 10 are consumed, and the
     * remaining 6 cost ceil(6 / 4) = 2 food, capped at the player's food level. The hit then drops
     * to 12.
     */
    private void handleFatalAbsorption(LivingHurtEvent event, Player player) {
        float amount = event.getAmount();
        float currentHealth = player.m_21223_();

        // 致命判定
        if (amount < currentHealth) {
            return; // 非致命，不触发
        }

        // 计算吸收量（伤害 40%）
        float absorbAmount = amount * FATAL_ABSORB_RATE;
        if (absorbAmount <= 0) return;

        // 消耗饱和
        float saturationCost = absorbAmount * SATURATION_PER_DAMAGE;
        float stored = SaturationStoreTracker.getStored(player);

        if (stored >= saturationCost) {
            // 饱和足够
            SaturationStoreTracker.consumeRaw(player, saturationCost);
        } else {
            // 饱和不足，部分减免 + 部分溢出饥饿
            // 有多少算多少
            // 用饱和抵消部分伤害
            float satAbsorbed = stored;
            if (satAbsorbed > 0) {
                SaturationStoreTracker.consumeRaw(player, satAbsorbed);
            }
            // 剩余消耗饥饿
            float remainingCost = saturationCost - satAbsorbed;
            if (remainingCost > 0) {
                int foodToConsume = (int) Math.ceil(remainingCost / 4.0f); // 4 饱和 = 1 饥饿
                int currentFood = player.m_36324_().m_38702_();
                // Food is capped at what the player has, so it never goes below 0, and the damage
                // reduction below applies in full either way.
                int actualConsumed = Math.min(foodToConsume, currentFood);
                if (actualConsumed > 0) {
                    player.m_36324_().m_38705_(currentFood - actualConsumed);
                }
            }
        }

        // 降低受伤量
        event.setAmount(amount - absorbAmount);
        VeldeVioMod.LOGGER.debug("[SaturationCombat] Fatal absorb: {} -> {} (absorbed {})",
                amount, event.getAmount(), absorbAmount);
    }
}
