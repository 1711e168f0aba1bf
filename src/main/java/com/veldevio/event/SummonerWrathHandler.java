/*
 * Scales damage dealt by entities owned by a player whose head-slot item carries SUMMONER_WRATH.
 * It runs at LOWEST priority on LivingDamageEvent, after other handlers have set the amount. It
 * skips Void Grasp damage, owners in a different level, and sources that DamageOwnerHelper finds
 * outside 40 blocks.
 */
package com.veldevio.event;

import com.veldevio.VeldeVioMod;
import com.veldevio.util.DamageOwnerHelper;
import com.veldevio.util.EnchantDisableHelper;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * 召唤者之怒附魔。
 *
 * 效果：主人头盔带有此附魔时，其召唤物在 40 格内造成的伤害
 * 按附魔等级（最高 5 级）提升 25%~75%。
 */
public class SummonerWrathHandler {

    private static final double RANGE = 40.0D;
    private static final double BONUS_PER_LEVEL = 0.125D;

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLivingDamage(LivingDamageEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (event.getAmount() <= 0.0F) return;
        // 不影响虚空之握造成的伤害
        if (VoidGraspHandler.isVoidGraspDamage(event.getSource())) return;

        Player owner = DamageOwnerHelper.findOwnedEntityOwner(event.getSource());
        if (owner == null || owner.m_9236_() != event.getEntity().m_9236_()) return;

        int level = getSummonerWrathLevel(owner);
        if (level <= 0) return;
        if (!DamageOwnerHelper.isDamageSourceInRange(event.getSource(), owner, RANGE)) return;

        // Level 1 multiplies the amount by 1 + 0.25 = 1.25, and level 5 multiplies it by 1 + 0.75
        // = 1.75.
        event.setAmount((float) (event.getAmount() * (1.0D + getDamageBonus(level))));
    }

    private static int getSummonerWrathLevel(Player owner) {
        ItemStack helmet = owner.m_6844_(EquipmentSlot.HEAD);
        if (helmet.m_41619_() || EnchantDisableHelper.isEnchantDisabled(helmet)) return 0;

        // The level is capped at 5 here; an empty head slot or a disabled enchantment gives 0,
        // which makes the handler return early.
        return Math.min(5, EnchantmentHelper.m_44843_(VeldeVioMod.SUMMONER_WRATH.get(), helmet));
    }

    private static double getDamageBonus(int level) {
        // The bonus is (level + 1) × 0.125, with the level clamped to 1..5; level 2 gives 3 ×
        // 0.125 = 0.375.
        return (Math.max(1, Math.min(5, level)) + 1) * BONUS_PER_LEVEL;
    }
}
