package com.veldevio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.veldevio.effect.SplitFlightEffect;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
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
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;

import org.junit.jupiter.api.Test;

/**
 * JUnit builds a new instance for every test method, so each test gets a fresh TestWorld and
 * player. Stacks, effects and entities never carry over from one test to the next.
 */
class RangedJobsTest {
    private final TestWorld world = new TestWorld();
    private final ServerPlayer player = world.player;

    // ---- job 1 ----
    @Test
    void multiShotArrowBecomesThreeAndChildrenHitSilentlyForHalf() {
        Sheep sheep = target(0, 4, 100);
        // Damage is only recorded while this block runs.
        List<String> hits = recordDamage(sheep, () -> {
            shoot(bow(VeldeVioMod.MULTI_SHOT.get(), 1), 20);
            List<Arrow> arrows = arrows();
            assertEquals(3, arrows.size());
            // Two of the three arrows carry the child flag, and the third does not.
            assertEquals(2, arrows.stream().filter(a -> a.getPersistentData().m_128471_("veldevio:multi_shot_child")).count());
            world.tick(3);
        });
        // The failure message prints every recorded hit.
        assertEquals(2, hits.stream().filter(h -> h.equals("child 1.0")).count(), hits.toString());
    }

    // ---- job 2 ----
    @Test
    void splitFlightHitAddsStacksUpToThirteen() {
        target(0, 4, 100);
        ItemStack bow = bow(VeldeVioMod.SPLIT_FLIGHT.get(), 1);
        shoot(bow, 20);
        tickUntilNoArrows();
        // One stack from the impact, for 100 ticks: the gun hits' hurt fallback leaves a bow's arrow alone.
        assertEquals(0, player.m_21124_(VeldeVioMod.SPLIT_FLIGHT_EFFECT.get()).m_19564_());
        assertEquals(100, player.m_21124_(VeldeVioMod.SPLIT_FLIGHT_EFFECT.get()).m_19557_());
        // The first impact left one stack, and twelve more make 13. The second hit would make 14,
        // but the count stays at the cap of 13.
        giveStacks(player, 12);
        shoot(bow, 20);
        tickUntilNoArrows();
        assertEquals(13, SplitFlightEffect.getStacks(player));
        // The amplifier is the stack count minus one, so 13 stacks read as 12.
        assertEquals(12, player.m_21124_(VeldeVioMod.SPLIT_FLIGHT_EFFECT.get()).m_19564_());
    }

    // ---- job 3 ----
    @Test
    void splitFlightShotQueuesExtraArrowsAndHooks() {
        // A second shooter holds one stack against the player's three, so each owner's queue is
        // checked on its own.
        ServerPlayer second = new ServerPlayer(world.level, "second");
        second.m_6034_(5, 0, 0);
        world.level.m_7967_(second);
        giveStacks(player, 3);
        giveStacks(second, 1);
        draw(player, bow(VeldeVioMod.SPLIT_FLIGHT.get(), 1));
        draw(second, bow(VeldeVioMod.SPLIT_FLIGHT.get(), 1));
        world.tick(20);
        player.m_21253_();
        second.m_21253_();
        // Letting go spawns no extra arrows; they only come from the queue on later ticks.
        assertEquals(0, children(player).size());
        world.tick(1);
        // Both first extra arrows were due on this tick: the queue is walked once in full.
        assertEquals(1, children(second).size());
        world.tick(3);
        List<Arrow> extra = children(player);
        // With three stacks, three extra arrows have come out four ticks after release.
        assertEquals(3, extra.size());
        extra.forEach(a -> assertEquals(0.26, a.m_36789_(), 1e-9));

        // A loot table with a single item lets the hook catches be counted.
        world.level.m_7654_().m_278653_().register(BuiltInLootTables.f_78720_, new LootTable().add(new ItemStack(Items.f_42517_)));
        FishingHook hook = new FishingHook(player, world.level, 0, 0);
        world.level.m_7967_(hook);
        List<FishingHook> hooks = world.level.m_45976_(FishingHook.class, new AABB(-50, -50, -50, 50, 50, 50));
        // The one hook spawned here has become three.
        assertEquals(3, hooks.size());
        hook.m_37156_(player.m_21205_());
        assertEquals(2, world.level.m_45976_(ItemEntity.class, new AABB(-50, -50, -50, 50, 50, 50)).stream()
                .filter(i -> i.m_32055_().m_150930_(Items.f_42517_)).count());
        assertTrue(hooks.stream().allMatch(Entity::m_213877_));
    }

    // ---- job 4 ----
    @Test
    void thunderFireHitSetsOffBlastsThatPoolWithSplitFlight() throws InterruptedException {
        player.m_8061_(EquipmentSlot.MAINHAND, bow(VeldeVioMod.THUNDER_FIRE_PRIME.get(), 1));
        // The hit is at (20.5, 0.5), so the near sheep is 2.5 off and the far one is 7.5 off. Only
        // the near sheep is within 5. The bystander is inside that reach but is a player.
        Sheep near = target(23, 0, 100);
        Sheep far = target(28, 0, 100);
        ServerPlayer bystander = new ServerPlayer(world.level, "bystander");
        bystander.m_6034_(22, 0, 2);
        world.level.m_7967_(bystander);
        // 30 % of the arrow's base 2.0 to every non-player within 5 blocks of the hit.
        dropArrow(player, 20, 0);
        // 100 − 0.3 × 2.0 = 99.4.
        assertEquals(99.4f, near.m_21223_(), 1e-4);
        assertEquals(100f, far.m_21223_());
        // 20 is the player's untouched health.
        assertEquals(20f, bystander.m_21223_());
        player.m_8061_(EquipmentSlot.OFFHAND, bow(VeldeVioMod.FLAME_STORM_PRIME.get(), 1));
        dropArrow(player, 20, 0);
        // Flame Storm in hand: radius 10, damage 1.2.
        assertEquals(98.2f, near.m_21223_(), 1e-4);
        assertEquals(98.8f, far.m_21223_(), 1e-4);

        ServerPlayer pooler = new ServerPlayer(world.level, "pooler");
        world.level.m_7967_(pooler);
        pooler.m_8061_(EquipmentSlot.MAINHAND, bow(VeldeVioMod.THUNDER_FIRE_PRIME.get(), 1));
        pooler.m_8061_(EquipmentSlot.OFFHAND, bow(VeldeVioMod.SPLIT_FLIGHT.get(), 1));
        // The two hits land at 40.5 and 50.5, and their mean is 45.5, where the middle sheep
        // stands. The first and second sheep are each 2 off one of the hits.
        Sheep first = target(38.5, 0.5, 100);
        Sheep middle = target(45.5, 0.5, 100);
        Sheep second = target(52.5, 0.5, 100);
        dropArrow(pooler, 40, 0);
        dropArrow(pooler, 50, 0);
        assertEquals(99.4f, first.m_21223_(), 1e-4);
        assertEquals(100f, middle.m_21223_());
        // The blast from the second arrow has not gone off yet, so the sheep beside it is unhurt.
        assertEquals(100f, second.m_21223_());
        // The second blast waits in the 3-second window and goes off at the mean of the two hit points.
        Thread.sleep(3000);
        world.tick(20);
        assertEquals(99.4f, middle.m_21223_(), 1e-4);
        // The pooled blast at 45.5 hurts neither outer sheep, each 7 off. The first sheep only
        // shows the hurt from its own earlier blast.
        assertEquals(99.4f, first.m_21223_(), 1e-4);
        assertEquals(100f, second.m_21223_());
    }

    // ---- job 5 ----
    @Test
    void flameStormWidensItsHoldersExplosionsDoublesTheirDamageAndSparesThem() {
        // The Flame Storm bow sits in inventory slot 9 and is in neither hand.
        player.m_150109_().m_6836_(9, bow(VeldeVioMod.FLAME_STORM_PRIME.get(), 1));
        Sheep sheep = target(0, 7, 100);
        // His arrow's blast, a block from him: the game leaves out only the arrow, the mod the holder (unhurt, unpushed).
        Arrow arrow = flying(player, 0, 0, 1, 0, 0, 0);
        // Radius 2 doubled to 4 reaches the sheep 6 blocks off: (int) ((0.25² + 0.25) / 2 × 7 × 8 + 1) = 9, doubled.
        world.level.m_255391_(arrow, 0, 0, 1, 2.0F, Level.ExplosionInteraction.NONE);
        // 100 − 2 × 9 = 82.
        assertEquals(82f, sheep.m_21223_());
        assertEquals(20f, player.m_21223_());
        // Zero motion shows the blast did not push the holder.
        assertEquals(Vec3.f_82478_, player.m_20184_());

        giveStacks(player, 2);
        player.m_8061_(EquipmentSlot.OFFHAND, bow(VeldeVioMod.MULTI_SHOT.get(), 1));
        Sheep farther = target(0, 16, 100);
        // 2 × 2 × 1.6 (two split-flight stacks) × 1.5 (multi-shot): radius 9.6 reaches 15 blocks for 36, and the
        // enchanted bow in hand adds its arrows' hidden 0.5 %.
        world.level.m_255391_(arrow, 0, 0, 1, 2.0F, Level.ExplosionInteraction.NONE);
        // 100 − 36 × 1.005.
        assertEquals(100 - 36 * 1.005f, farther.m_21223_(), 1e-4);
        assertEquals(20f, player.m_21223_());
    }

    // ---- job 6 ----
    @Test
    void daedalusShotRainsThreeToSevenArrowsOnTheAimedTarget() {
        target(0, 10, 100);
        shoot(bow(VeldeVioMod.DAEDALUS_STORMBOW.get(), 1), 20);
        List<Arrow> storm = arrows();
        // The arrow count is random, so only its bounds are checked.
        assertTrue(storm.size() >= 3 && storm.size() <= 7, storm.toString());
        for (Arrow arrow : storm) {
            assertTrue(arrow.getPersistentData().m_128471_("veldevio:daedalus_storm_arrow"));
            assertTrue(arrow.m_20068_() && arrow.f_36705_ == AbstractArrow.Pickup.DISALLOWED && arrow.m_36796_() >= 1);
            // 24 above a landing spot at the sheep's mid-height (0.65), falling straight (no gravity) at 2.4 or more
            // through a point 0.12 higher and 1.1375 further on, within 5 of the sheep shifted 2 back.
            assertEquals(24.65, arrow.m_20186_(), 1e-6);
            Vec3 v = arrow.m_20184_();
            assertTrue(v.m_82553_() >= 2.4 - 1e-9);
            // The arrow's line is carried down to height 0.77, which is the landing spot 0.65 plus
            // 0.12. That takes (24.65 − 0.77) / downward speed steps of its velocity.
            Vec3 aim = arrow.m_20182_().m_82549_(v.m_82490_((24.65 - 0.77) / -v.f_82480_));
            // The check is against z 9.1375: the sheep at 10 moved 2 back to 8, plus 1.1375.
            assertTrue(Math.hypot(aim.f_82479_, aim.f_82481_ - 9.1375) <= 5 + 1e-6, aim.toString());
        }
    }

    // ---- job 7 ----
    @Test
    void punchThroughPiercesBlocksAndForcesRejectedHits() {
        ItemStack bow = bow(VeldeVioMod.PRIMED_SHRED.get(), 3);
        bow.m_41663_(VeldeVioMod.METAL_AUGER.get(), 2);
        bow.m_41663_(VeldeVioMod.SEMI_RIFLE_CANNONADE.get(), 1);
        player.m_8061_(EquipmentSlot.MAINHAND, bow);
        // A stone block sits at z 3 in the arrow's path, with the sheep behind it at z 5.
        world.level.m_7731_(new BlockPos(0, 1, 3), Blocks.f_50069_.m_49966_(), 3);
        Sheep behind = target(0.5, 5, 100);
        Arrow arrow = flying(player, 0.5, 1.5, 1.5, 0, 0, 2);
        // 0.20 × 3 + 0.35 × 2 + 0.25 × 1 = 1.55 metres: 2 blocks and 2 more entities pierced.
        assertEquals(2, arrow.m_36796_());
        assertEquals(2, arrow.getPersistentData().m_128451_("veldevio:punch_through_blocks_left"));
        world.tick(1);
        // The wall hit uses up a block and hurts what stands behind it as the arrow would: speed 2 × base 2.0, ×1.4
        // for Semi-Rifle Cannonade I.
        assertEquals(1, arrow.getPersistentData().m_128451_("veldevio:punch_through_blocks_left"));
        // 100 − 4 × 1.4 = 94.4.
        assertEquals(94.4f, behind.m_21223_(), 1e-4);

        // A sheep still invulnerable after a 10-point hit rejects the arrow's 4 (speed 2 × 2.0); the hurt RETURN hook forces it.
        Sheep guarded = target(6.5, 0, 100);
        // The first hit leaves 90 health.
        guarded.m_6469_(guarded.m_269291_().m_269425_(), 10);
        flying(player, 6.5, 0.5, -1, 0, 0, 2);
        world.tick(1);
        // 90 − 4 × 1.4 = 84.4.
        assertEquals(84.4f, guarded.m_21223_(), 1e-4);
    }

    // ---- job 8 ----
    @Test
    void truthWhisperArrowsHomeOnAVoidAnomaly() {
        player.m_8061_(EquipmentSlot.HEAD, TestWorld.enchanted(new ItemStack(Items.f_42468_), VeldeVioMod.TRUTH_WHISPER.get(), 1));
        // The marked sheep is 12 to the side, and the arrow starts straight along z toward the
        // sheep at z 30.
        Sheep marked = target(12, 20, 100);
        marked.m_7292_(new MobEffectInstance(VeldeVioMod.VOID_ANOMALY_EFFECT.get(), 300, 0));
        Sheep ahead = target(0, 30, 100);
        Arrow arrow = flying(player, 0, 1.5, 0, 0, 0, 3);
        world.tick(1);
        // After one tick, an x speed above 1 shows the arrow has turned.
        assertTrue(arrow.m_20184_().f_82479_ > 1, arrow.m_20184_().toString());
        world.tick(10);
        assertTrue(marked.m_21223_() < 100);
        assertEquals(100f, ahead.m_21223_());
    }

    // ---- job 9 ----
    @Test
    void rangedMultipliersApplyWhileABowIsInHand() {
        // The bow has no enchantment, so every multiplier comes from the helmet.
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
        ItemStack helmet = TestWorld.enchanted(new ItemStack(Items.f_42468_), VeldeVioMod.SERRATION.get(), 2);
        helmet.m_41663_(VeldeVioMod.HEAVY_CALIBER.get(), 1);
        helmet.m_41663_(VeldeVioMod.VILE_ACCELERATION.get(), 2);
        helmet.m_41663_(VeldeVioMod.SEMI_RIFLE_CANNONADE.get(), 1);
        helmet.m_41663_(VeldeVioMod.SPECTRAL_SERRATION.get(), 1);
        player.m_8061_(EquipmentSlot.HEAD, helmet);
        Sheep sheep = target(0, 3, 100);
        // Speed 2 × base 2.0 = 4, × 1.30 × 1.15 × 0.95 × 1.40.
        flying(player, 0, 0.5, 1, 0, 0, 2);
        world.tick(1);
        assertEquals(100 - 4 * 1.3f * 1.15f * 0.95f * 1.4f, sheep.m_21223_(), 1e-3);
        player.m_6842_(true);
        // A new sheep 3 blocks over keeps the first one from being hit again. After m_6842_(true),
        // the expected damage gains one more ×1.3.
        Sheep other = target(3, 3, 100);
        flying(player, 3, 0.5, 1, 0, 0, 2);
        world.tick(1);
        assertEquals(100 - 4 * 1.3f * 1.15f * 0.95f * 1.4f * 1.3f, other.m_21223_(), 1e-3);
    }

    // ---- job 10 ----
    @Test
    void enchantedBowArrowsDealHiddenBypassingDamage() {
        player.m_8061_(EquipmentSlot.MAINHAND, bow(VeldeVioMod.BOW_CROSSBOW_AUTO_FIRE.get(), 1));
        Sheep sheep = target(0, 3, 100);
        List<String> hits = recordDamage(sheep, () -> {
            flying(player, 0, 0.5, 1, 0, 0, 2);
            world.tick(1);
        });
        // The arrow's 4, then hidden_damage.arrowEnchantedHiddenDamageRate 0.005 × 4.
        assertEquals(List.of("other 0.02", "other 4.0"), hits, "the hidden hit lands inside the arrow's damage event");
        // 100 − 4 − 0.02 = 95.98.
        assertEquals(95.98f, sheep.m_21223_(), 1e-4);
    }

    // ---- job 11 ----
    @Test
    void rangedCritRaisesACriticalHitTwiceWithVigilanteFervor() {
        player.m_8061_(EquipmentSlot.MAINHAND, bow(VeldeVioMod.VIGILANTE_FERVOR.get(), 1));
        Sheep sheep = target(0, 1, 100);
        world.tick(10);
        player.f_19789_ = 1.0F;
        // The seed is set right before each attack, so both chance rolls pass.
        world.level.f_46441_.m_188584_(LUCKY);
        player.m_5706_(sheep);
        // Attack damage 1 × vanilla crit 1.5 × 1.5 (15 % roll) × 1.5 (Vigilante Fervor's 30 % roll).
        assertEquals(100 - 3.375f, sheep.m_21223_(), 1e-4);
        // Not a vanilla crit: the 15 % roll makes it one of 1.5, raised by Vigilante Fervor's roll to 2.25.
        world.tick(10);
        player.f_19789_ = 0.0F;
        world.level.f_46441_.m_188584_(LUCKY);
        player.m_5706_(sheep);
        assertEquals(100 - 3.375f - 2.25f, sheep.m_21223_(), 1e-4);
    }

    // ---- job 12 ----
    @Test
    void autoFireLoosesAtFullDrawAndReloads() {
        draw(player, bow(VeldeVioMod.BOW_CROSSBOW_AUTO_FIRE.get(), 1));
        world.tick(20);
        assertEquals(1, arrows().size());
        assertTrue(player.m_6117_());
        Arrow first = arrows().get(0);
        // The tag counts down one per tick, from 160 to 140 over the next 20.
        assertEquals(160, first.getPersistentData().m_128451_("veldevio:auto_ranged_arrow_ticks"));
        world.tick(20);
        // A second full draw looses a second arrow while the bow is still in use.
        assertEquals(2, arrows().size());
        assertEquals(140, first.getPersistentData().m_128451_("veldevio:auto_ranged_arrow_ticks"));
        // Arrows are removed and use is stopped so that the crossbow part counts only its own
        // bolt.
        arrows().forEach(Entity::m_146870_);
        player.m_5810_();

        ItemStack crossbow = TestWorld.enchanted(new ItemStack(Items.f_42717_), VeldeVioMod.BOW_CROSSBOW_AUTO_FIRE.get(), 1);
        draw(player, crossbow);
        world.tick(25);
        List<Arrow> bolts = arrows();
        assertEquals(1, bolts.size());
        assertEquals(3.15, bolts.get(0).m_20184_().m_82553_(), 0.06);
        // An unloaded crossbow that is still in use has fired and started reloading.
        assertTrue(player.m_6117_() && !CrossbowItem.m_40932_(crossbow));

        LocalPlayer local = new LocalPlayer(Minecraft.m_91087_(), new ClientLevel(), "local");
        local.m_8061_(EquipmentSlot.MAINHAND, TestWorld.enchanted(new ItemStack(Items.f_42411_), VeldeVioMod.BOW_CROSSBOW_AUTO_FIRE.get(), 1));
        local.m_6672_(InteractionHand.MAIN_HAND);
        local.f_108618_.f_108567_ = 1.0F;
        local.m_8107_();
        // On the client, the value set to 1.0 is kept through the tick while the auto-fire bow is
        // in use.
        assertEquals(1.0F, local.f_108618_.f_108567_);
    }

    // ---- job 13 ----
    @Test
    void drawSpeedEnchantmentsShortenDrawAndCharge() {
        shoot(bow(VeldeVioMod.SPEED_TRIGGER.get(), 5), 7);
        // Speed Trigger V: ×2.0 on the stored charge, once: 7 ticks draw as 14, power (0.7² + 1.4) / 3 = 0.63.
        Arrow arrow = arrows().get(0);
        assertFalse(arrow.m_36792_());
        // Launch speed is 3 × 0.63 = 1.89.
        assertEquals(3 * 0.63, arrow.m_20184_().m_82553_(), 0.06);

        ItemStack crossbow = TestWorld.enchanted(new ItemStack(Items.f_42717_), VeldeVioMod.VILE_ACCELERATION.get(), 1);
        crossbow.m_41663_(VeldeVioMod.SPEED_TRIGGER.get(), 3);
        // 1.3 × 1.6 = 2.08: the 25-tick charge takes 12.
        shoot(crossbow, 11);
        assertFalse(CrossbowItem.m_40932_(crossbow));
        shoot(crossbow, 12);
        assertTrue(CrossbowItem.m_40932_(crossbow));
        // A crossbow is used on release, so holding it past its use duration (28 ticks) still loads it.
        ItemStack plain = new ItemStack(Items.f_42717_);
        // 30 ticks is past the 28-tick use duration.
        shoot(plain, 30);
        assertTrue(CrossbowItem.m_40932_(plain));
    }

    // ---- job 14 ----
    @Test
    void groundedArrowsAndTrackedBulletsAreCleanedUp() {
        TaczBullet bullet = new TaczBullet(world.level);
        bullet.m_5602_(player);
        world.level.m_7967_(bullet);
        Arrow arrow = dropArrow(player, 0, 0);
        // The bullet spawned at 100 goes at the 20-tick check where it is 120 old (220); the arrow, stuck at 101,
        // is first seen grounded at the check at 120 and goes at 240.
        world.tick(118);
        assertFalse(bullet.m_213877_());
        world.tick(1);
        assertTrue(bullet.m_213877_());
        // The next 20-tick check is at 240.
        world.tick(19);
        assertFalse(arrow.m_213877_());
        world.tick(1);
        assertTrue(arrow.m_213877_());
    }

    // ---- job 15 ----
    @Test
    void fireballsStartNoFires() {
        // A 7 × 7 stone floor at y −1 gives fire somewhere to land. Every spot above it at y 0 is
        // checked at the end.
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) world.level.m_7731_(new BlockPos(x, -1, z), Blocks.f_50069_.m_49966_(), 3);
        }
        Sheep sheep = target(1.5, 0, 100);
        LargeFireball large = new LargeFireball(EntityType.f_20463_, world.level);
        large.m_6034_(0, 0.5, 0);
        large.m_20334_(0, -1, 0);
        world.level.m_7967_(large);
        world.tick(1);
        assertTrue(large.m_213877_());
        assertTrue(sheep.m_21223_() < 100);
        float afterBlast = sheep.m_21223_();
        world.tick(10);
        SmallFireball small = new SmallFireball(world.level, 1.5, 0.5, -2, 0, 0, 1);
        small.m_20334_(0, 0, 1);
        world.level.m_7967_(small);
        world.tick(2);
        // The small fireball hits for exactly 5.
        assertEquals(afterBlast - 5, sheep.m_21223_(), 1e-4);
        // This fireball flies straight down into the floor.
        SmallFireball down = new SmallFireball(world.level, -2, 0.5, -2, 0, -1, 0);
        down.m_20334_(0, -1, 0);
        world.level.m_7967_(down);
        world.tick(2);
        assertTrue(down.m_213877_());
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) assertTrue(world.level.m_8055_(new BlockPos(x, 0, z)).m_60795_());
        }
    }

    /** A plain projectile under a class name the mod takes for a TaCZ bullet. */
    static class TaczBullet extends Projectile {
        TaczBullet(Level level) {
            super(EntityType.f_20548_, level);
        }
    }

    // ---- helpers ----
    /** A seed whose first two float rolls (0.002, 0.009) pass every chance in the mod. */
    private static final long LUCKY = 5203;

    private Sheep target(double x, double z, float health) {
        // Targets always stand at y 0. Every test passes 100 for health, so one hit never kills.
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

    /** Takes up the weapon, with arrows in the inventory, and starts using it, as pressing the use key does. */
    private void draw(Player shooter, ItemStack weapon) {
        shooter.m_8061_(EquipmentSlot.MAINHAND, weapon);
        // Each call adds 64 arrows, so repeated draws never run out.
        shooter.m_150109_().m_36054_(new ItemStack(Items.f_42412_, 64));
        weapon.m_41720_().m_7203_(world.level, shooter, InteractionHand.MAIN_HAND);
    }

    /** Holds the use key on the weapon for the given ticks, then lets go. */
    private void shoot(ItemStack weapon, int ticks) {
        draw(player, weapon);
        world.tick(ticks);
        player.m_21253_();
    }

    /** An arrow of the owner's falling onto a stone block at (x, 0, z), hitting it on the next level tick (seeded LUCKY). */
    private Arrow dropArrow(Player owner, int x, int z) {
        world.level.m_7731_(new BlockPos(x, 0, z), Blocks.f_50069_.m_49966_(), 3);
        Arrow arrow = flying(owner, x + 0.5, 2.5, z + 0.5, 0, -3, 0);
        // The seed is set after the arrow spawns, so the tick that follows rolls from LUCKY.
        world.level.f_46441_.m_188584_(LUCKY);
        world.tick(1);
        return arrow;
    }

    /** An arrow of the owner's, loosed at (x, y, z) with the given motion. */
    private Arrow flying(Player owner, double x, double y, double z, double dx, double dy, double dz) {
        Arrow arrow = new Arrow(world.level, owner);
        arrow.m_6034_(x, y, z);
        arrow.m_20334_(dx, dy, dz);
        world.level.m_7967_(arrow);
        return arrow;
    }

    private static void giveStacks(Player p, int stacks) {
        // Each stack lasts 100 ticks.
        for (int i = 0; i < stacks; i++) SplitFlightEffect.addStack(p, 100);
    }

    private void tickUntilNoArrows() {
        // The 40-tick limit keeps the test from hanging if an arrow never goes away.
        for (int i = 0; i < 40 && !arrows().isEmpty(); i++) world.tick(1);
    }

    private List<Arrow> children(Player owner) {
        // Only this owner's flagged split-flight arrows are counted.
        return arrows().stream().filter(a -> a.m_19749_() == owner
                && a.getPersistentData().m_128471_("veldevio:split_flight_child")).toList();
    }

    private List<Arrow> arrows() {
        // The box is large enough to hold every arrow in these tests.
        return world.level.m_45976_(Arrow.class, new AABB(-500, -500, -500, 500, 500, 500));
    }

    /** "child" or "other" plus the amount, for each LivingDamageEvent on the target while the action runs. */
    private static List<String> recordDamage(Entity target, Runnable action) {
        List<String> hits = new ArrayList<>();
        Consumer<LivingDamageEvent> listener = e -> {
            // Events on other entities are ignored, and a source with no direct entity counts as
            // "other".
            if (e.getEntity() != target) return;
            Entity direct = e.getSource().m_7640_();
            boolean child = direct != null && direct.getPersistentData().m_128471_("veldevio:multi_shot_child");
            hits.add((child ? "child " : "other ") + e.getAmount());
        };
        // At LOWEST priority the listener runs after the other listeners, so it records the final
        // amount. Cancelled events are not received.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDamageEvent.class, listener);
        try {
            action.run();
        } finally {
            MinecraftForge.EVENT_BUS.unregister(listener);
        }
        return hits;
    }
}
