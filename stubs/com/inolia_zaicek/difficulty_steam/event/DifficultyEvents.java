// Stand-in for Difficulty Steam's DifficultyEvents: a plain replacement so the mod builds and runs here, not the real code.
package com.inolia_zaicek.difficulty_steam.event;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** The difficulty rules: harder hits, mobs that regenerate and that heal when they kill a player. */
public class DifficultyEvents {
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        event.setAmount(event.getAmount() + 1);
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        event.setAmount(event.getAmount() + 1);
    }

    /** Hurt mobs regain one point of health each tick. */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity instanceof Mob && entity.m_21223_() < entity.m_21233_()) {
            entity.m_5634_(1.0F);
        }
    }

    /** A mob that kills a player heals half its health. */
    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof Player && event.getSource().m_7639_() instanceof Mob mob) {
            mob.m_5634_(mob.m_21233_() / 2);
        }
    }
}
