/*
 * Checks, in one test, that the mixin accessors reach the members they expose. A hurt call made
 * through the accessor cast onto a sheep must post the Forge hurt and damage events in that order
 * and lower m_21223_ by the amount. The use-item counter must round-trip through its setter and
 * getter. The static charge-duration accessor must agree with CrossbowItem.m_40939_ for a fresh
 * stack.
 */
package com.veldevio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.veldevio.mixin.LivingEntityAccessor;
import com.veldevio.mixin.vanilla.CrossbowItemAccessor;

import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.junit.jupiter.api.Test;

class MixinTest {
    private final TestWorld world = new TestWorld();

    @Test
    void accessorsReachLivingEntityAndCrossbow() {
        Sheep sheep = world.sheep();
        float before = sheep.m_21223_();
        List<String> events = new ArrayList<>();
        Consumer<LivingHurtEvent> hurt = e -> events.add("hurt " + e.getAmount());
        Consumer<LivingDamageEvent> damage = e -> events.add("damage " + e.getAmount());
        // Both probes sit at LOWEST priority, so they record the amount after every other
        // subscriber has run. They are unregistered in finally so they never stay on the global
        // bus for later tests.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingHurtEvent.class, hurt);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDamageEvent.class, damage);
        try {
            ((LivingEntityAccessor) sheep).ren_ying$invokeActuallyHurt(sheep.m_269291_().m_287172_(), 4);
        } finally {
            MinecraftForge.EVENT_BUS.unregister(hurt);
            MinecraftForge.EVENT_BUS.unregister(damage);
        }
        assertEquals(before - 4, sheep.m_21223_(), 1e-4);
        // The list fixes the order as well as the values: hurt comes before damage, and both still
        // carry the full 4.0.
        assertEquals(List.of("hurt 4.0", "damage 4.0"), events);

        LivingEntityAccessor accessor = (LivingEntityAccessor) sheep;
        accessor.ren_ying$setUseItemRemaining(17);
        assertEquals(17, accessor.ren_ying$getUseItemRemaining());

        ItemStack crossbow = new ItemStack(Items.f_42717_);
        assertEquals(CrossbowItem.m_40939_(crossbow), CrossbowItemAccessor.getChargeDuration(crossbow));
    }
}
