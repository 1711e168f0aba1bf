/*
 * Drives the armour and helmet enchantments, the void orbs and the saturation store through a
 * TestWorld holding one ServerPlayer. Each test equips an enchanted item through chest or
 * TestWorld.enchanted, and spawns zombies or wolves at chosen x positions. It then advances
 * world.tick and checks health, effects, the player's f_36079_ counter, orb entities and
 * SaturationStoreTracker values. world and player are instance fields, so each test method starts
 * from a fresh world. Listeners added to the static MinecraftForge.EVENT_BUS are removed in
 * finally blocks, so they cannot reach later tests.
 */
package com.veldevio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.veldevio.effect.SaturationStoreTracker;
import com.veldevio.effect.VoidAnomalyTracker;
import com.veldevio.entity.VoidGraspOrbEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;

import org.junit.jupiter.api.Test;

/** Thermal Suit, Tempered Skin, Summoner's Wrath, Void Grasp, Loki Invisibility, Void Anomaly and the saturation store. */
class ArmourJobsTest {
    /**
     * A harmful effect registered under a namespace other than the mod's, so the Thermal Suit's
     * handling of a foreign freezing effect can be tested without any other mod present.
     */
    private static final MobEffect FREEZING = new MobEffect(MobEffectCategory.HARMFUL, 0x86cdf0) {};

    static {
        // Runs once, when the class loads, before any test instance tries to add the effect.
        BuiltInRegistries.f_256974_.register(new ResourceLocation("l2hostility", "freezing"), FREEZING);
    }

    /**
     * JUnit builds a new instance for each test method, so each test gets its own world and
     * player.
     */
    private final TestWorld world = new TestWorld();
    private final ServerPlayer player = world.player;

    // ---- Thermal Suit ----

    @Test
    void thermalSuitCutsColdDamageByLevel() {
        // Health left after a 10 point freeze hit on a 20 health zombie. The hit drops from 8
        // damage at level 1 to 4 at level 5, one point less per level.
        float[] left = {12, 13, 14, 15, 16};
        for (int level = 1; level <= 5; level++) {
            // A new zombie for each level, so earlier hits neither lower its health nor leave it
            // inside a hurt cooldown.
            Zombie wearer = zombie(2, ItemStack.f_41583_);
            wearer.m_8061_(EquipmentSlot.CHEST, chest(VeldeVioMod.THERMAL_SUIT.get(), level));
            wearer.m_6469_(source("freeze", null), 10);
            assertEquals(left[level - 1], wearer.m_21223_(), 1e-4);
        }
        Zombie wearer = zombie(2, ItemStack.f_41583_);
        wearer.m_8061_(EquipmentSlot.CHEST, chest(VeldeVioMod.THERMAL_SUIT.get(), 5));
        // A generic hit is not cold damage, so even level 5 lets all 10 points through, 20 − 10 =
        // 10.
        wearer.m_6469_(source("generic", null), 10);
        assertEquals(10, wearer.m_21223_(), 1e-4);
    }

    @Test
    void thermalSuitWeakensSlowingEffectsAndFreezing() {
        player.m_8061_(EquipmentSlot.CHEST, chest(VeldeVioMod.THERMAL_SUIT.get(), 1));
        // Freezing II from another mod is refused; Slowness at 60 % less slow (0.12) comes down to Slowness I.
        assertFalse(player.m_7292_(new MobEffectInstance(FREEZING, 200, 1)));
        assertFalse(player.m_21023_(FREEZING));
        // The freezing effect is refused, yet a Slowness appears: it keeps the refused effect's
        // 200 ticks but has amplifier 0.
        assertEquals(0, player.m_21124_(MobEffects.f_19597_).m_19564_());
        assertEquals(200, player.m_21124_(MobEffects.f_19597_).m_19557_());
        // Slowness IV at 45 % less (0.33) stops at Slowness II (0.30), the first level that fits.
        player.m_21195_(MobEffects.f_19597_);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 200, 3));
        assertEquals(1, player.m_21124_(MobEffects.f_19597_).m_19564_());
        // Slowness II at level 3 (55 % less, 0.135) becomes Slowness I, and the speed follows it.
        player.m_8061_(EquipmentSlot.CHEST, chest(VeldeVioMod.THERMAL_SUIT.get(), 3));
        // Removed first, so the next check sees only the new instance and not one merged with the
        // Slowness already on the player.
        player.m_21195_(MobEffects.f_19597_);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 200, 1));
        assertEquals(0, player.m_21124_(MobEffects.f_19597_).m_19564_());
        // Base speed 0.1 times 0.85, a single Slowness level's 15 % cut. This shows the attribute
        // follows the lowered level and not Slowness II's 0.70.
        assertEquals(0.1 * 0.85, player.m_21133_(Attributes.f_22279_), 1e-6);

        // Standing in powder snow, the wearer does not freeze; without the suit he does, a tick at a time.
        world.level.m_7731_(player.m_20183_(), Blocks.f_152499_.m_49966_(), 3);
        world.tick(10);
        // With the suit worn, ten ticks in powder snow leave the count at 0.
        assertEquals(0, player.m_146888_());
        assertTrue(player.m_6844_(EquipmentSlot.FEET).canWalkOnPowderedSnow(player));
        player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        world.tick(10);
        // Without the suit the same ten ticks give 10, one per tick, so the zero above comes from
        // the suit and not from the block.
        assertEquals(10, player.m_146888_());
        assertFalse(player.m_6844_(EquipmentSlot.FEET).canWalkOnPowderedSnow(player));
    }

    // ---- Tempered Skin ----

    @Test
    void temperedSkinChargesAShieldThatAbsorbsAndBreaks() {
        player.m_8061_(EquipmentSlot.CHEST, chest(VeldeVioMod.TEMPERED_SKIN.get(), 2));
        player.m_6756_(500);
        player.m_36324_().m_38705_(17);   // no natural regeneration between the hits
        // The shield forms on the 600th tick. One tick short of that, the marker effect is still
        // absent.
        world.tick(599);
        assertFalse(player.m_21023_(VeldeVioMod.TEMPERED_SKIN_EFFECT.get()));
        world.tick(1);
        // 20 max health × 0.30 + 6 armour × 2.5 = a 21 point shield, for 500 experience points.
        assertEquals(0, player.f_36079_);
        assertEquals(1, player.m_21124_(VeldeVioMod.TEMPERED_SKIN_EFFECT.get()).m_19564_());
        // With the shield up, adding a further effect reports false, and it is not applied.
        assertFalse(player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100)));
        player.m_6469_(source("generic", null), 4);   // in the 40 tick startup window: shield 25
        // Forty-one ticks carry the test past the startup window noted above, so the next hit is
        // taken by the shield as it normally would be.
        world.tick(41);
        // All 10 points go into the shield, so health stays at the full 20.
        player.m_6469_(source("generic", null), 10);  // shield 15
        assertEquals(20, player.m_21223_(), 1e-4);
        world.tick(10);
        player.m_6469_(source("generic", null), 20);  // breaks, 5 passes through
        assertEquals(15, player.m_21223_(), 1e-4);
        // Breaking the shield also removes its marker effect.
        assertFalse(player.m_21023_(VeldeVioMod.TEMPERED_SKIN_EFFECT.get()));
        world.tick(10);
        // Ten ticks after the breaking hit, a 3 point hit still does nothing.
        assertFalse(player.m_6469_(source("generic", null), 3));
        world.tick(1);
        // One tick later the same hit lands: 15 − 3 = 12.
        player.m_6469_(source("generic", null), 3);
        assertEquals(12, player.m_21223_(), 1e-4);
    }

    // ---- Summoner's Wrath ----

    @Test
    void summonerWrathRaisesOwnedEntityDamageInRange() {
        // Level 3 on a head slot item, so the owned wolf's bite is multiplied by 1.5.
        player.m_8061_(EquipmentSlot.HEAD, TestWorld.enchanted(new ItemStack(Items.f_42468_), VeldeVioMod.SUMMONER_WRATH.get(), 3));
        Wolf near = wolf(5);
        Wolf far = wolf(41);
        Zombie bitten = zombie(6, ItemStack.f_41583_);
        bitten.m_6469_(source("mob_attack", near), 4);
        // A 4 point bite from the wolf at x 5 becomes 4 × 1.5 = 6, leaving 14.
        assertEquals(20 - 4 * 1.5F, bitten.m_21223_(), 1e-4);
        Zombie other = zombie(42, ItemStack.f_41583_);
        other.m_6469_(source("mob_attack", far), 4);
        // The wolf at x 41 gets no boost: 20 − 4 = 16.
        assertEquals(16, other.m_21223_(), 1e-4);
        // A servant whose master is a zombie nobody owns: no owner is found, and the search ends.
        Zombie master = zombie(7, ItemStack.f_41583_);
        Zombie struck = zombie(8, ItemStack.f_41583_);
        // getServant and getOwner are public methods on anonymous types, so they are reachable
        // only by name and not through any shared type. The source itself names no attacker.
        struck.m_6469_(new DamageSource(source("mob_attack", null).m_269150_(), null) {
            public Object getServant() {
                return new Object() {
                    public Zombie getOwner() {
                        return master;
                    }
                };
            }
        }, 4);
        // Unboosted 4 damage, 20 − 4 = 16, since the owner chain ends at a zombie nobody owns.
        assertEquals(16, struck.m_21223_(), 1e-4);
    }

    // ---- Void Grasp ----

    @Test
    void voidGraspTakesTheNearestHostileWeaponIntoAnOrb() {
        player.m_8061_(EquipmentSlot.CHEST, chest(VeldeVioMod.VOID_GRASP.get(), 1));
        // 1000 points, enough for the two takes this test expects.
        player.m_6756_(1000);
        // Zombies at x 6, 9 and 13, each holding a sword. Only the first two are meant to be in
        // reach.
        Zombie near = zombie(6, sword());
        Zombie next = zombie(9, sword());
        Zombie outOfRange = zombie(13, sword());
        world.tick(10);
        // After 10 ticks only the nearest zombie has lost its sword.
        assertTrue(near.m_21205_().m_41619_());
        assertFalse(next.m_21205_().m_41619_());
        world.tick(20);
        // Twenty ticks later the next nearest has lost its sword too, while the one at x 13 keeps
        // its weapon.
        assertTrue(next.m_21205_().m_41619_());
        assertFalse(outOfRange.m_21205_().m_41619_());
        // The two takes used up the 1000 points given above.
        assertEquals(0, player.f_36079_);
        List<VoidGraspOrbEntity> orbs = orbs();
        assertEquals(2, orbs.size());
        for (VoidGraspOrbEntity orb : orbs) {
            assertTrue(orb.getWeapon().m_150930_(Items.f_42383_));
            // Each orb holds a sword and stays close to the player, under 9 as m_20280_ measures
            // it.
            assertTrue(orb.m_20280_(player) < 9);
        }
        // The action bar ends with the current orb count over a cap of 8.
        assertTrue(player.actionBar.getString().endsWith("当前浮游炮 2/8"));
    }

    @Test
    void voidGraspOrbsFireAtTheFocusOrTheNearestHostile() {
        player.m_8061_(EquipmentSlot.CHEST, chest(VeldeVioMod.VOID_GRASP.get(), 1));
        // 500 points cover one take, which gives this test its single orb.
        player.m_6756_(500);
        Zombie armoured = zombie(4, sword());
        // 20 armour, so the orb's shot on this zombie falls to its floor.
        armoured.m_21051_(Attributes.f_22284_).m_22100_(20);
        // Holds nothing, so this zombie is never disarmed and can serve only as a focus target.
        Zombie focus = zombie(15, ItemStack.f_41583_);
        world.tick(20);
        // Sword 5 + 1 plus 0.04 of health is 6.04 raw, 1.94 after 20 armour, raised to 5.
        assertEquals(15, armoured.m_21223_(), 1e-4);
        // The player's own hit on the zombie at x 15 makes it the focus, though the armoured
        // zombie at x 4 is nearer.
        player.m_5706_(focus);
        world.tick(20);
        // The player's 1 point hit plus one unarmoured orb shot of 6.04: 20 − 1 − 6.04 = 12.96.
        assertEquals(20 - 1 - 6.04F, focus.m_21223_(), 1e-4);
        // While a focus is set, the armoured zombie takes no further shots.
        assertEquals(15, armoured.m_21223_(), 1e-4);
        // The orb's sword reads 2 here, after the two shots it has fired.
        assertEquals(2, orbs().get(0).getWeapon().m_41773_());

        // Another mod's cap lets none of the orbs' damage through: the lethal hit is written to health and the
        // target dies through its death routine, once, to the player.
        Zombie capped = zombie(5, ItemStack.f_41583_);
        // Health 3, below one orb shot, so the capped hit must be written as a lethal one.
        capped.m_21153_(3);
        List<DamageSource> deaths = new ArrayList<>();
        // Listeners at LOWEST priority run after others, so the cap has the last word on the
        // amount, and the death listener sees only the capped zombie.
        Consumer<LivingDamageEvent> cap = e -> { if (e.getEntity() == capped) e.setAmount(0); };
        Consumer<LivingDeathEvent> death = e -> { if (e.getEntity() == capped) deaths.add(e.getSource()); };
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDamageEvent.class, cap);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDeathEvent.class, death);
        // finally removes both listeners even if the ticks throw, since EVENT_BUS is shared by
        // every later test.
        try {
            player.m_5706_(capped);
            world.tick(20);
        } finally {
            MinecraftForge.EVENT_BUS.unregister(cap);
            MinecraftForge.EVENT_BUS.unregister(death);
        }
        assertEquals(1, deaths.size());
        // The recorded death's source gives the player from m_7639_, so the kill is credited to
        // the orb's owner.
        assertSame(player, deaths.get(0).m_7639_());
    }

    @Test
    void voidGraspOrbHitsRollTruthWhispersAnomalyOnce() {
        player.m_8061_(EquipmentSlot.CHEST, chest(VeldeVioMod.VOID_GRASP.get(), 1));
        player.m_8061_(EquipmentSlot.HEAD, TestWorld.enchanted(new ItemStack(Items.f_42468_), VeldeVioMod.TRUTH_WHISPER.get(), 1));
        player.m_6756_(500);
        Zombie armed = zombie(4, sword());
        // A fixed seed makes the anomaly roll turn out the same on every run.
        player.m_217043_().m_188584_(4096);
        world.tick(20);
        // 6.04 raw, +13 % for Truth Whisper. Its 30 % anomaly roll (seeded to succeed) is made once, by the hit
        // itself and not by the damage predicted before it, so this hit carries no +50 % of its own.
        assertEquals(20 - 6.04F * 1.13F, armed.m_21223_(), 1e-4);
        assertTrue(VoidAnomalyTracker.hasAnomaly(armed));
    }

    @Test
    void voidGraspDisarmsPlayersAndLosesOrbsOnDeathOrUnequip() {
        player.m_8061_(EquipmentSlot.CHEST, chest(VeldeVioMod.VOID_GRASP.get(), 1));
        player.m_6756_(500);
        // A second player at x 1, holding a sword, to test the take from another player.
        ServerPlayer victim = new ServerPlayer(world.level, "victim");
        victim.m_6034_(1, 0, 0);
        world.level.m_7967_(victim);
        victim.m_8061_(EquipmentSlot.MAINHAND, sword());
        player.m_5706_(victim);
        // The take happens during the attack itself, before any tick.
        assertTrue(victim.m_21205_().m_41619_());
        assertEquals(0, player.f_36079_);
        assertTrue(player.actionBar.getString().startsWith("虚空之握从玩家 victim 手中夺取了"));
        assertTrue(victim.actionBar.getString().endsWith("被虚空之握夺取了"));
        // The orb appears only after the next tick.
        world.tick(1);
        assertEquals(1, orbs().size());
        player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        world.tick(10);
        // Ten ticks after the chest is emptied, no orbs remain, and the player's saved orb key is
        // removed too.
        assertEquals(0, orbs().size());
        assertFalse(player.getPersistentData().m_128441_("veldevio:void_grasp_orbs"));

        player.m_8061_(EquipmentSlot.CHEST, chest(VeldeVioMod.VOID_GRASP.get(), 1));
        // 500 points again, since the first take used up the earlier grant.
        player.m_6756_(500);
        victim.m_8061_(EquipmentSlot.MAINHAND, sword());
        player.m_5706_(victim);
        world.tick(1);
        assertEquals(1, orbs().size());
        // A 1000 point hit kills the player. Unlike the unequip case, the orbs and key are gone
        // with no tick in between.
        player.m_6469_(player.m_269291_().m_287172_(), 1000);
        assertEquals(0, orbs().size());
        assertFalse(player.getPersistentData().m_128441_("veldevio:void_grasp_orbs"));
    }

    @Test
    void sneakingRightClickOnAirDismissesTheOrbs() {
        player.m_8061_(EquipmentSlot.CHEST, chest(VeldeVioMod.VOID_GRASP.get(), 1));
        player.m_6756_(500);
        zombie(5, sword());
        world.tick(10);
        assertEquals(1, orbs().size());
        // A client-side player with the same chest enchantment. The click is posted for it, while
        // the orbs belong to the server player.
        LocalPlayer client = new LocalPlayer(Minecraft.m_91087_(), new ClientLevel(), "tester");
        client.m_8061_(EquipmentSlot.CHEST, chest(VeldeVioMod.VOID_GRASP.get(), 1));
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickEmpty(client, InteractionHand.MAIN_HAND));
        // A click without sneaking leaves the orb in place.
        assertEquals(1, orbs().size());
        client.m_20260_(true);
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickEmpty(client, InteractionHand.MAIN_HAND));
        // Once sneaking, the same click removes the server player's orb, its saved key and
        // replaces the action bar text.
        assertEquals(0, orbs().size());
        assertFalse(player.getPersistentData().m_128441_("veldevio:void_grasp_orbs"));
        assertEquals("已遣散虚空之握浮游炮", player.actionBar.getString());
    }

    // ---- Loki Invisibility ----

    @Test
    void lokiInvisibilityAfterHoldingSneakHidesFromMobs() {
        player.m_8061_(EquipmentSlot.HEAD, TestWorld.enchanted(new ItemStack(Items.f_42468_), VeldeVioMod.LOKI_INVISIBILITY.get(), 1));
        // 600 points: enough for the 500 the invisibility costs, leaving 100.
        player.m_6756_(600);
        // One zombie at x 10 and one at x 70, both already targeting the player before the effect
        // starts.
        Zombie hunter = zombie(10, ItemStack.f_41583_);
        Zombie distant = zombie(70, ItemStack.f_41583_);
        hunter.m_6710_(player);
        distant.m_6710_(player);
        player.m_20260_(true);
        world.tick(19);
        // Nineteen ticks of sneaking are not enough; the twentieth makes the player invisible.
        assertFalse(player.m_20145_());
        world.tick(1);
        assertTrue(player.m_20145_());
        // The effect is given for 100 ticks.
        assertEquals(100, player.m_21124_(MobEffects.f_19609_).m_19557_());
        // 600 − 100 shows the invisibility cost 500 points.
        assertEquals(100, player.f_36079_);
        assertNull(hunter.m_5448_());
        // The zombie at x 70 keeps its target, so only mobs within range are cleared.
        assertSame(player, distant.m_5448_());
        Zombie newcomer = zombie(20, ItemStack.f_41583_);
        newcomer.m_6710_(player);
        // A mob spawned after the effect starts cannot take the player as target either.
        assertNull(newcomer.m_5448_());
        player.m_20260_(false);
        world.tick(100);
        // Released from sneaking, the player is visible again once the 100 tick effect has run
        // out.
        assertFalse(player.m_20145_());
    }

    // ---- Void Anomaly ----

    @Test
    void voidAnomalyAffectsAnEntityThatRefusesEffects() {
        Zombie immune = zombie(3, ItemStack.f_41583_);
        // Denies every effect for this zombie only, standing in for an entity that refuses
        // effects.
        Consumer<MobEffectEvent.Applicable> refuse = e -> {
            if (e.getEntity() == immune) e.setResult(Event.Result.DENY);
        };
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, MobEffectEvent.Applicable.class, refuse);
        try {
            // An ordinary effect is refused under the listener.
            assertFalse(immune.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100)));
            // The anomaly effect is still accepted and present.
            assertTrue(immune.m_7292_(new MobEffectInstance(VeldeVioMod.VOID_ANOMALY_EFFECT.get(), 300)));
            assertTrue(immune.m_21023_(VeldeVioMod.VOID_ANOMALY_EFFECT.get()));
        } finally {
            MinecraftForge.EVENT_BUS.unregister(refuse);
        }
        // A reload restarts the entity's tick count, not its saved mark: the mark still ends 300 ticks on.
        Zombie marked = zombie(5, ItemStack.f_41583_);
        // Set high so that a mark counted from the tick count would outlast the test once the
        // count drops to 0.
        marked.f_19797_ = 5000;
        VoidAnomalyTracker.applyAnomaly(marked);
        marked.f_19797_ = 0;
        world.tick(301);
        assertFalse(VoidAnomalyTracker.hasAnomaly(marked));
    }

    // ---- saturation store ----

    @Test
    void foodEatenWhenFullIsStoredUpToTheCap() {
        FoodData food = player.m_36324_();
        // Brought to 20 so that the food counts as eaten while full.
        food.m_38717_(20);
        // A two-item stack of a fresh food, giving the 5 and 0.6 that the stored amount is derived
        // from below.
        ItemStack bread = new ItemStack(new Item(new Item.Properties()
                .m_41489_(new FoodProperties.Builder().m_38760_(5).m_38758_(0.6F).m_38767_())), 2);
        player.m_8061_(EquipmentSlot.MAINHAND, bread);
        // 5 food + 5 × 0.6 × 2 saturation = 11 stored.
        assertEquals(InteractionResult.CONSUME, bread.m_41682_(world.level, player, InteractionHand.MAIN_HAND));
        // Eating finishes after 32 ticks; the store is then 11 on the server and the same on the
        // client copy.
        world.tick(32);
        assertEquals(11, SaturationStoreTracker.getStored(player), 1e-4);
        assertEquals(11, SaturationStoreTracker.clientStored, 1e-4);
        // Bars are 20 points each, rounded up, so 11 points show as one bar.
        assertEquals(1, SaturationStoreTracker.clientBars);
        SaturationStoreTracker.add(player, 385);
        bread.m_41682_(world.level, player, InteractionHand.MAIN_HAND);
        world.tick(32);
        // 11 + 385 + 11 = 407, held at the 400 cap, which shows as 400 / 20 = 20 bars.
        assertEquals(400, SaturationStoreTracker.getStored(player), 1e-4);
        assertEquals(20, SaturationStoreTracker.clientBars);
    }

    @Test
    void lowFoodDrawsABarFromTheStoreAndSaturationActsEvery100Ticks() {
        FoodData food = player.m_36324_();
        // Food at 10, so the Saturation feed and the store draw can both be seen moving it.
        food.m_38705_(10);
        food.m_38717_(0);
        // Saturation II for 250 ticks feeds (2 food) only when its remaining time is a multiple of 100.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19618_, 250, 1));
        world.tick(50);
        // After 50 ticks food is still 10.
        assertEquals(10, food.m_38702_());
        world.tick(1);
        // The feed lands on the 51st tick, adding 2 food.
        assertEquals(12, food.m_38702_());
        food.m_38717_(0);
        // 30 stored with food below full and saturation emptied again.
        SaturationStoreTracker.add(player, 30);
        world.tick(1);
        // One tick takes a single bar, 20 points, from the 30 stored, bringing food and saturation
        // to 20.
        assertEquals(20, food.m_38702_());
        assertEquals(20, food.m_38722_(), 1e-4);
        assertEquals(10, SaturationStoreTracker.getStored(player), 1e-4);
        // The 10 left is shown on the client as well as on the server.
        assertEquals(10, SaturationStoreTracker.clientStored, 1e-4);
    }

    @Test
    void storedSaturationBoostsTheNextHitAndSoftensAFatalOne() {
        ServerPlayer sated = new ServerPlayer(world.level, "sated");
        world.level.m_7967_(sated);
        // 20 stored, enough for the charges and the fatal hit cushion tested below.
        SaturationStoreTracker.add(sated, 20);
        Zombie target = zombie(2, ItemStack.f_41583_);
        world.tick(10);
        sated.m_5706_(target);   // 1 damage, charges 5 × 0.5 for the next hit
        // The charge of 5 × 0.5 is paid from the store: 20 − 5 = 15.
        assertEquals(15, SaturationStoreTracker.getStored(sated), 1e-4);
        world.tick(10);
        sated.m_5706_(target);   // 1 + 2.5, inside the 20 tick cooldown: nothing charged
        // 19 − 3.5 = 15.5, the charged 2.5 added to the plain 1.
        assertEquals(15.5F, target.m_21223_(), 1e-4);
        assertEquals(15, SaturationStoreTracker.getStored(sated), 1e-4);
        world.tick(10);
        sated.m_5706_(target);
        // Twenty ticks after the first charge, this hit deals a plain 1 (15.5 → 14.5) and charges
        // again.
        assertEquals(14.5F, target.m_21223_(), 1e-4);
        // The new charge costs 5 more: 15 − 5 = 10.
        assertEquals(10, SaturationStoreTracker.getStored(sated), 1e-4);
        // 30 would kill: 40 % (12) is cut, paid with the 10 stored and ceil(14 / 4) = 4 food.
        sated.m_6469_(source("generic", null), 30);
        // 30 − 12 = 18 taken from 20 health leaves 2.
        assertEquals(2, sated.m_21223_(), 1e-4);
        assertEquals(0, SaturationStoreTracker.getStored(sated), 1e-4);
        assertEquals(16, sated.m_36324_().m_38702_());
    }

    // ---- helpers ----

    private Zombie zombie(double x, ItemStack weapon) {
        // Spawns at (x, 0, 0) holding the given weapon, or nothing for the empty stack. It is
        // added to the level so ticks and searches can find it.
        Zombie zombie = new Zombie(world.level);
        zombie.m_6034_(x, 0, 0);
        zombie.m_8061_(EquipmentSlot.MAINHAND, weapon);
        world.level.m_7967_(zombie);
        return zombie;
    }

    private Wolf wolf(double x) {
        // Tied to the player's id before it is added to the level; the wolf's range then depends
        // on x.
        Wolf wolf = new Wolf(EntityType.f_20499_, world.level);
        wolf.m_6034_(x, 0, 0);
        wolf.m_7105_(true);
        wolf.m_21816_(player.m_20148_());
        world.level.m_7967_(wolf);
        return wolf;
    }

    /**
     * Looks the damage type up by its minecraft id in the level's registry, so each type name a
     * test passes must exist there. attacker may be null.
     */
    private DamageSource source(String type, Entity attacker) {
        return new DamageSource(world.level.m_9598_().m_175515_(Registries.f_268580_)
                .m_246971_(ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", type))), attacker);
    }

    /**
     * Collects orb entities from the level, skipping any for which m_213877_ returns true.
     */
    private List<VoidGraspOrbEntity> orbs() {
        List<VoidGraspOrbEntity> orbs = new ArrayList<>();
        for (Entity e : world.level.m_8583_()) {
            if (e instanceof VoidGraspOrbEntity orb && !orb.m_213877_()) orbs.add(orb);
        }
        return orbs;
    }

    /**
     * A chest item carrying the given enchantment at the given level.
     */
    private static ItemStack chest(Enchantment enchantment, int level) {
        return TestWorld.enchanted(new ItemStack(Items.f_42469_), enchantment, level);
    }

    private static ItemStack sword() {
        return new ItemStack(Items.f_42383_);
    }
}
