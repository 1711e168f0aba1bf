/*
 * Enforces a minimum on a single hit. At HIGHEST priority on LivingHurtEvent, when the player
 * found by VeldeVioDamageBypassHelper holds a VeldeVio enchantment, a quarter of the incoming
 * amount is written to the target's persistent data, together with the game time and the source's
 * m_19385_() id. At LOWEST priority on LivingHurtEvent and on LivingDamageEvent, the amount is
 * raised back to that floor if it fell below. The LivingDamageEvent pass also deletes the three
 * tags, which are the only state shared between capture and application.
 */
package com.veldevio.event;

import com.veldevio.util.VeldeVioDamageBypassHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Keeps a floor of a quarter of the raw hurt amount from a player holding a VeldeVio enchantment,
 * so later handlers cannot cut that hit below it.
 */
public class VeldeVioDamageFloorHandler {
    private static final float DAMAGE_FLOOR_RATE = 0.25F;
    private static final String TAG_DAMAGE_FLOOR = "veldevio:damage_floor";
    private static final String TAG_DAMAGE_FLOOR_TICK = "veldevio:damage_floor_tick";
    private static final String TAG_DAMAGE_FLOOR_SOURCE = "veldevio:damage_floor_source";

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void captureDamageFloor(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        if (target.m_9236_().m_5776_() || event.getAmount() <= 0.0F) {
            return;
        }

        Player attacker = VeldeVioDamageBypassHelper.findResponsiblePlayer(event.getSource());
        if (!VeldeVioDamageBypassHelper.hasAnyVeldeVioEnchantmentInHands(attacker)) {
            return;
        }

        CompoundTag data = target.getPersistentData();
        // Example: a 12 damage hit stores a floor of 12 × 0.25 = 3, so later reductions leave at
        // least 3.
        data.m_128350_(TAG_DAMAGE_FLOOR, event.getAmount() * DAMAGE_FLOOR_RATE);
        data.m_128356_(TAG_DAMAGE_FLOOR_TICK, target.m_9236_().m_46467_());
        data.m_128359_(TAG_DAMAGE_FLOOR_SOURCE, event.getSource().m_19385_());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void applyHurtDamageFloor(LivingHurtEvent event) {
        // The hurt pass keeps the floor stored (consume is false), so the LivingDamageEvent pass
        // can enforce it again after the reductions that happen between the two events.
        applyFloor(event.getEntity(), event.getSource().m_19385_(), event.getAmount(), event::setAmount, false);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void applyFinalDamageFloor(LivingDamageEvent event) {
        applyFloor(event.getEntity(), event.getSource().m_19385_(), event.getAmount(), event::setAmount, true);
    }

    /**
     * setter writes back into whichever event called, and consume decides whether the stored floor
     * is dropped after use.
     */
    private static void applyFloor(LivingEntity target, String sourceId, float currentAmount, FloatSetter setter, boolean consume) {
        if (target.m_9236_().m_5776_() || currentAmount <= 0.0F) {
            // On the final pass, a non-positive amount still clears the floor, so the floor cannot
            // carry into a later hit.
            if (consume) {
                clearFloor(target);
            }
            return;
        }

        CompoundTag data = target.getPersistentData();
        if (!data.m_128441_(TAG_DAMAGE_FLOOR)) {
            return;
        }

        // A floor stored at a different game time is treated as stale and deleted rather than
        // applied.
        if (data.m_128454_(TAG_DAMAGE_FLOOR_TICK) != target.m_9236_().m_46467_()) {
            clearFloor(target);
            return;
        }

        // A different source id leaves the stored floor untouched, so a same-tick hit from another
        // source neither gets the floor nor clears it.
        if (!data.m_128461_(TAG_DAMAGE_FLOOR_SOURCE).equals(sourceId)) {
            return;
        }

        float floor = data.m_128457_(TAG_DAMAGE_FLOOR);
        if (floor > currentAmount) {
            setter.set(floor);
        }

        if (consume) {
            clearFloor(target);
        }
    }

    private static void clearFloor(LivingEntity target) {
        CompoundTag data = target.getPersistentData();
        data.m_128473_(TAG_DAMAGE_FLOOR);
        data.m_128473_(TAG_DAMAGE_FLOOR_TICK);
        data.m_128473_(TAG_DAMAGE_FLOOR_SOURCE);
    }

    @FunctionalInterface
    private interface FloatSetter {
        void set(float value);
    }
}
