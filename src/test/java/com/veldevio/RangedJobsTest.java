package com.veldevio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.veldevio.effect.SplitFlightEffect;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;

import org.junit.jupiter.api.Test;

class RangedJobsTest {
    private final TestWorld world = new TestWorld();
    private final ServerPlayer player = world.player;

    // ---- job 1 ----
    @Test
    void multiShotArrowBecomesThreeAndChildrenHitSilentlyForHalf() {
        Sheep sheep = target(0, 4, 100);
        List<String> hits = recordDamage(sheep, () -> {
            shoot(player, bow(VeldeVioMod.MULTI_SHOT.get(), 1));
            List<Arrow> arrows = arrows();
            assertEquals(3, arrows.size());
            assertEquals(2, arrows.stream().filter(a -> a.getPersistentData().m_128471_("veldevio:multi_shot_child")).count());
            tick(3);
        });
        assertEquals(2, hits.stream().filter(h -> h.equals("child 1.0")).count(), hits.toString());
    }

    // ---- job 2 ----
    @Test
    void splitFlightHitAddsStacksUpToThirteen() {
        target(0, 4, 100);
        ItemStack bow = bow(VeldeVioMod.SPLIT_FLIGHT.get(), 1);
        shoot(player, bow);
        tickUntilNoArrows();
        // One stack from the impact, one from the hurt fallback (onLivingHurt_TaczFallback), both for 100 ticks.
        assertEquals(1, player.m_21124_(VeldeVioMod.SPLIT_FLIGHT_EFFECT.get()).m_19564_());
        assertEquals(100, player.m_21124_(VeldeVioMod.SPLIT_FLIGHT_EFFECT.get()).m_19557_());
        giveStacks(player, 10);
        shoot(player, bow);
        tickUntilNoArrows();
        assertEquals(13, SplitFlightEffect.getStacks(player));
        assertEquals(12, player.m_21124_(VeldeVioMod.SPLIT_FLIGHT_EFFECT.get()).m_19564_());
    }

    // ---- job 3 ----
    @Test
    void splitFlightShotQueuesExtraArrowsAndHooks() {
        ServerPlayer second = new ServerPlayer(world.level, "second");
        second.m_6034_(5, 0, 0);
        world.level.m_7967_(second);
        giveStacks(player, 3);
        giveStacks(second, 1);
        ItemStack bow = bow(VeldeVioMod.SPLIT_FLIGHT.get(), 1);
        ItemStack secondBow = bow(VeldeVioMod.SPLIT_FLIGHT.get(), 1);
        for (Player p : List.of(player, second)) {
            p.m_8061_(EquipmentSlot.MAINHAND, p == player ? bow : secondBow);
            p.m_150109_().m_36054_(new ItemStack(Items.f_42412_, 64));
            p.m_21205_().m_41720_().m_7203_(world.level, p, InteractionHand.MAIN_HAND);
        }
        tick(20);
        player.m_21253_();
        second.m_21253_();
        assertEquals(0, children(player).size());
        tick(1);
        // Both first extra arrows were due on this tick: the queue is walked once in full.
        assertEquals(1, children(second).size());
        tick(3);
        List<Arrow> extra = children(player);
        assertEquals(3, extra.size());
        extra.forEach(a -> assertEquals(0.26, a.m_36789_(), 1e-9));

        world.level.m_7654_().m_278653_().register(BuiltInLootTables.f_78720_, new LootTable().add(new ItemStack(Items.f_42517_)));
        FishingHook hook = new FishingHook(player, world.level, 0, 0);
        world.level.m_7967_(hook);
        List<FishingHook> hooks = world.level.m_45976_(FishingHook.class, new AABB(-50, -50, -50, 50, 50, 50));
        assertEquals(3, hooks.size());
        hook.m_37156_(player.m_21205_());
        assertEquals(2, world.level.m_45976_(ItemEntity.class, new AABB(-50, -50, -50, 50, 50, 50)).stream()
                .filter(i -> i.m_32055_().m_150930_(Items.f_42517_)).count());
        assertTrue(hooks.stream().allMatch(Entity::m_213877_));
    }

    // ---- helpers ----
    private Sheep target(double x, double z, float health) {
        Sheep sheep = new Sheep(EntityType.f_20520_, world.level);
        sheep.m_21051_(Attributes.f_22276_).m_22100_(health);
        sheep.m_21153_(health);
        sheep.m_6034_(x, 0, z);
        world.level.m_7967_(sheep);
        return sheep;
    }

    private static ItemStack bow(Enchantment enchantment, int level) {
        return TestWorld.enchanted(new ItemStack(Items.f_42411_), enchantment, level);
    }

    /** Draws the held bow for a full 20 ticks and lets go, as holding and releasing the use key does. */
    private void shoot(Player shooter, ItemStack bow) {
        shooter.m_8061_(EquipmentSlot.MAINHAND, bow);
        shooter.m_150109_().m_36054_(new ItemStack(Items.f_42412_, 64));
        bow.m_41720_().m_7203_(world.level, shooter, InteractionHand.MAIN_HAND);
        tick(20);
        shooter.m_21253_();
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) world.level.m_8793_(() -> true);
    }

    private static void giveStacks(Player p, int stacks) {
        for (int i = 0; i < stacks; i++) SplitFlightEffect.addStack(p, 100);
    }

    private void tickUntilNoArrows() {
        for (int i = 0; i < 40 && !arrows().isEmpty(); i++) tick(1);
    }

    private List<Arrow> children(Player owner) {
        return arrows().stream().filter(a -> a.m_19749_() == owner
                && a.getPersistentData().m_128471_("veldevio:split_flight_child")).toList();
    }

    private List<Arrow> arrows() {
        return world.level.m_45976_(Arrow.class, new AABB(-500, -500, -500, 500, 500, 500));
    }

    /** "child" or "other" plus the amount, for each LivingDamageEvent on the target while the action runs. */
    private static List<String> recordDamage(Entity target, Runnable action) {
        List<String> hits = new ArrayList<>();
        Consumer<LivingDamageEvent> listener = e -> {
            if (e.getEntity() != target) return;
            Entity direct = e.getSource().m_7640_();
            boolean child = direct != null && direct.getPersistentData().m_128471_("veldevio:multi_shot_child");
            hits.add((child ? "child " : "other ") + e.getAmount());
        };
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDamageEvent.class, listener);
        try {
            action.run();
        } finally {
            MinecraftForge.EVENT_BUS.unregister(listener);
        }
        return hits;
    }
}
