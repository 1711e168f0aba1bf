/*
 * Plays the mod's behaviour against other mods' handlers in a fresh TestWorld, one scenario per
 * test. Each test turns on only the subscriber classes it needs through withMods, which registers
 * them on the global Forge bus for the body and unregisters them in a finally block. Listeners put
 * straight into AttackEventHandler are removed the same way by the test that added them. posted
 * captures every event of one type fired during a body, cancelled ones included, so a test can
 * check which heals or damages were tried. The helpers build enchanted swords, a sheep raised to
 * 100, a boss at x = 2 and an arrow that reaches it in one tick.
 */
package com.veldevio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import com.inolia_zaicek.difficulty_steam.event.DifficultyEvents;
import com.inolia_zaicek.wizard_terra_cuiros.Event.HurtEvent;
import com.inolia_zaicek.wizard_terra_cuiros.Event.WTCEntityJoinLevelEvent;
import com.xiaoyue.celestial_enchantments.event.CEAttackListener;
import dev.shadowsoffire.attributeslib.api.ALObjects;
import dev.xkmc.l2damagetracker.compat.CustomAttackListener;
import dev.xkmc.l2damagetracker.contents.attack.AttackEventHandler;
import dev.xkmc.l2damagetracker.contents.attack.AttackListener;
import dev.xkmc.l2hostility.compat.kubejs.LHKJSPlugin;
import dev.xkmc.l2hostility.content.capability.mob.MobTraitCap;
import dev.xkmc.l2hostility.content.entity.HostilityBullet;
import dev.xkmc.l2hostility.content.traits.common.AdaptingTrait;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.effect.BlightEffect;
import net.miauczel.legendary_monsters.entity.AnimatedMonster.IAnimatedBoss.PossessedPaladin.PossessedPaladinEntity;
import org.confluence.terraentity.entity.monster.slime.BaseSlime;
import org.confluence.terraentity.init.TEAttributes;
import se.mickelus.tetra.items.modular.impl.ModularBladedItem;
import se.mickelus.tetra.module.ItemModuleMajor;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;

import org.junit.jupiter.api.Test;

class OptionalModsTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts from its own world and
     * player.
     */
    private final TestWorld world = new TestWorld();

    @Test
    void l2HostilityAdaptationSkipsTruthWhisperHits() {
        Sheep sheep = world.sheep();
        // The 0.5 ADAPTATION added here is expected back at 0.0 by the last assertion, after both
        // hits.
        sheep.m_21204_().add(ALObjects.ADAPTATION.get(), 0.5);
        MobTraitCap cap = MobTraitCap.HOLDER.get(sheep);
        cap.traits.put(new AdaptingTrait(), 1);
        DamageSource hit = world.player.m_269291_().m_269075_(world.player);
        // The first hit, with no Truth Whisper held, is recorded under "player" with count 1. The
        // second hit, with the sword held, must empty both memory and adaption, so the data is
        // cleared rather than just left as it was.
        withMods(() -> {
            sheep.m_6469_(hit, 2);
            AdaptingTrait.Data data = (AdaptingTrait.Data) cap.getData(AdaptingTrait.ID);
            assertEquals(List.of("player"), data.memory);
            assertEquals(Map.of("player", 1), data.adaption);

            holdTruthWhisper();
            sheep.m_6469_(hit, 2);
            assertTrue(data.memory.isEmpty());
            assertTrue(data.adaption.isEmpty());
        }, AttackEventHandler.class);
        assertEquals(0.0, sheep.m_21051_(ALObjects.ADAPTATION.get()).m_22115_());
    }

    @Test
    void kubeJsCacheClearRemovesScriptListenersOneByOne() {
        // A listener with no overrides stands in the list as one that is not a
        // CustomAttackListener, which clearCaches must keep.
        AttackListener kept = new AttackListener() {
        };
        // Two CustomAttackListener entries at the same priority check that every match is removed,
        // not just the first.
        AttackEventHandler.register(9000, new CustomAttackListener((c, w) -> { }));
        AttackEventHandler.register(9000, new CustomAttackListener((c, w) -> { }));
        AttackEventHandler.register(9000, kept);
        try {
            new LHKJSPlugin().clearCaches();
            assertTrue(AttackEventHandler.getListeners().contains(kept));
            assertTrue(AttackEventHandler.getListeners().stream().noneMatch(CustomAttackListener.class::isInstance));
        } finally {
            // Only kept is removed here, since clearCaches is expected to have taken the custom
            // ones already.
            AttackEventHandler.getListeners().remove(kept);
        }
    }

    @Test
    void l2HostilityEntitiesAndNameTagsAreHiddenOnTheClient() {
        // Stub renderers are registered for the bullet type and for f_20520_ before the dispatcher
        // is built from the client instance.
        EntityRenderers.m_174036_(HostilityBullet.TYPE, Renderer::new);
        EntityRenderers.m_174036_(EntityType.f_20520_, Renderer::new);
        Minecraft mc = Minecraft.m_91087_();
        EntityRenderDispatcher dispatcher = new EntityRenderDispatcher(mc, mc.m_91291_(), mc.f_91062_);
        HostilityBullet bullet = new HostilityBullet(HostilityBullet.TYPE, world.level);
        Sheep marked = world.sheep();
        marked.getPersistentData().m_128365_("l2hostility", new CompoundTag());
        Sheep plain = world.sheep();
        // All three entities go through the same m_20340_(true) call and the same render call.
        // Only the bullet's type and the marked sheep's "l2hostility" tag set them apart.
        for (Entity e : List.of(bullet, marked, plain)) {
            e.m_20340_(true);
            dispatcher.m_114384_(e, 0, 0, 0, 0, 0, new PoseStack(), null, 0);
        }
        assertTrue(dispatcher.m_114382_(bullet).renderedNameTags().isEmpty());
        // Both sheep render through the one renderer registered for their type. A list holding
        // only the plain sheep's name therefore shows the marked sheep added no tag.
        assertEquals(List.of(plain.m_5446_().getString()),
                dispatcher.m_114382_(plain).renderedNameTags().stream().map(c -> c.getString()).toList());
    }

    @Test
    void otherModsOnHitExtrasStayOutOfDerivedHits() {
        // Both sheep start at 100, so the stacked extras on the outside hit (11 in total) stay
        // well clear of 0.
        Sheep outside = bigSheep();
        Sheep derived = bigSheep();
        // Both carry BLIGHT, so BlightEffect's handler has the same chance to act in each case.
        outside.m_7292_(new MobEffectInstance(BlightEffect.BLIGHT, 200));
        derived.m_7292_(new MobEffectInstance(BlightEffect.BLIGHT, 200));
        CEAttackListener celestial = new CEAttackListener();
        // CEAttackListener is added straight to AttackEventHandler at priority 5000, not through
        // the bus. The finally block removes it, since withMods would not.
        AttackEventHandler.register(5000, celestial);
        try {
            withMods(() -> {
                // A hit from a plain source, so every registered mod's on-hit extras are free to
                // apply.
                outside.m_6469_(outside.m_269291_().m_269425_(), 4);
                world.player.m_8061_(EquipmentSlot.MAINHAND, sword(VeldeVioMod.MULTI_STRIKE.get(), 1));
                // The derived sheep is hit through the player's attack with a MULTI_STRIKE sword.
                world.player.m_5706_(derived);
            }, AttackEventHandler.class, DamageSources.class, BlightEffect.class, HurtEvent.class, DifficultyEvents.class);
        } finally {
            AttackEventHandler.getListeners().remove(celestial);
        }
        // 4 + 1 each from Iron's, Celestial (twice), Wizard Terra Curios, Difficulty Steam (twice) and Blight.
        assertEquals(100 - 11, outside.m_21223_(), 1e-4);
        assertTrue(outside.m_21023_(MobEffects.f_19597_));
        // Unlike the outside sheep, this one loses only 1.1 and lacks the f_19597_ effect that the
        // outside hit added. So none of the extras that make up the 11 reached it.
        assertEquals(100 - 1.1F, derived.m_21223_(), 1e-4);
        assertFalse(derived.m_21023_(MobEffects.f_19597_));
    }

    @Test
    void difficultySteamHealsSkipTruthWhisperTargets() {
        // free is set to 1 so any heal on it shows in its value. blocked is first hit by a Truth
        // Whisper holder, which makes it the target Difficulty Steam must skip.
        Sheep blocked = world.sheep();
        Sheep free = world.sheep();
        free.m_21153_(1);
        holdTruthWhisper();
        blocked.m_6469_(world.player.m_269291_().m_269075_(world.player), 2);
        float afterHit = blocked.m_21223_();
        // A second player is needed so each sheep can be the source of a 1000-point hit on a
        // different player.
        ServerPlayer other = new ServerPlayer(world.level, "other");
        world.level.m_7967_(other);
        List<LivingHealEvent> heals = posted(LivingHealEvent.class, () -> withMods(() -> {
            blocked.m_8119_();
            free.m_8119_();
            // Each sheep is made the source of a hit big enough to kill, which gives Difficulty
            // Steam a kill to heal on.
            world.player.m_6469_(blocked.m_269291_().m_269036_(blocked, blocked), 1000);
            other.m_6469_(free.m_269291_().m_269036_(free, free), 1000);
        }, DifficultyEvents.class));
        assertEquals(afterHit, blocked.m_21223_());
        // The starting 1 plus the two heals of 1 and 4, both of which the event list shows landing
        // on free.
        assertEquals(1 + 1 + 4, free.m_21223_());
        // The regeneration and the kill's heal never reach the blocked sheep: no heal is even tried on it.
        assertEquals(List.of(free, free), heals.stream().map(LivingHealEvent::getEntity).toList());
    }

    @Test
    void wizardTerraCuriosLeavesTruthWhisperProjectilesAlone() {
        // Both arrows are made before withMods but only join the level inside it, so
        // WTCEntityJoinLevelEvent sees each. The one difference is whether Truth Whisper is held
        // when the arrow joins.
        Arrow plain = new Arrow(world.level, world.player);
        Arrow truth = new Arrow(world.level, world.player);
        withMods(() -> {
            world.level.m_7967_(plain);
            holdTruthWhisper();
            world.level.m_7967_(truth);
        }, WTCEntityJoinLevelEvent.class);
        // The handler sets m_20068_ on the plain arrow, while the Truth Whisper arrow is left as
        // it was made.
        assertTrue(plain.m_20068_());
        assertFalse(truth.m_20068_());
    }

    @Test
    void legendaryMonstersTakeTheModsHits() {
        withMods(() -> {
            PossessedPaladinEntity boss = boss();
            shootAlongX();
            // A plain arrow does no damage, leaving 300. The same shot only takes 13 once Truth
            // Whisper is held.
            assertEquals(300, boss.m_21223_());

            holdTruthWhisper();
            // The boss refuses f_19597_ but accepts the 300-tick VOID_ANOMALY_EFFECT, which stays
            // on for the rest of the body.
            assertFalse(boss.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100)));
            assertTrue(boss.m_7292_(new MobEffectInstance(VeldeVioMod.VOID_ANOMALY_EFFECT.get(), 300)));
            shootAlongX();
            float afterArrow = boss.m_21223_();
            assertEquals(300 - 13, afterArrow, 1e-4);

            List<LivingDamageEvent> hits = posted(LivingDamageEvent.class,
                    () -> boss.m_6469_(world.player.m_269291_().m_269075_(world.player), 16));
            // 16 x 1.13 x 1.5 = 27.12 is capped at 10; the hit is made up towards its 16 by a retry of 6 (boosted
            // again, so capped at 10), then the hit's derived half (8) in full: the retry adds no derived half.
            assertEquals(List.of(10F, 10F, 8F), hits.stream().filter(e -> e.getEntity() == boss)
                    .map(LivingDamageEvent::getAmount).toList());
            // 28 is the sum of the three damage events traced above: 10 + 10 + 8.
            assertEquals(afterArrow - 28, boss.m_21223_(), 1e-4);
            // The m_5634_(5) call must leave the value exactly where the hits put it.
            boss.m_5634_(5);
            assertEquals(afterArrow - 28, boss.m_21223_(), 1e-4);

            // A hit the boss turns away at once (its attack event cancelled) is still made up to its 16, and so is
            // its derived half (8).
            float before = boss.m_21223_();
            // Cancels only the boss's attack event, at NORMAL priority. It is unregistered in
            // finally so it cannot refuse hits beyond this one.
            Consumer<LivingAttackEvent> refuse = e -> { if (e.getEntity() == boss) e.setCanceled(true); };
            MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingAttackEvent.class, refuse);
            try {
                boss.m_6469_(world.player.m_269291_().m_269075_(world.player), 16);
            } finally {
                MinecraftForge.EVENT_BUS.unregister(refuse);
            }
            // 16 + 8 = 24: the refused hit and its derived half are both made up in full.
            assertEquals(16 + 8, before - boss.m_21223_(), 1e-4);

            // A second boss set to 0 through m_21153_ must be in DEATH_STATE after one m_8119_
            // call.
            PossessedPaladinEntity stuck = boss();
            stuck.m_21153_(0);
            stuck.m_8119_();
            assertEquals(PossessedPaladinEntity.DEATH_STATE, stuck.getAttackState());
        }, PossessedPaladinEntity.class);
    }

    @Test
    void tetraModulesKeepTheirOwnEnchantmentsAndSweepsApplyHitEffects() {
        // f_44982_ is applied twice, at 1 and then at 3, plus one f_44985_. The mapping assigns
        // "minecraft:looting" to sword/blade and "minecraft:silk_touch" to sword/hilt.
        ItemStack stack = new ItemStack(ModularBladedItem.INSTANCE);
        stack.m_41663_(Enchantments.f_44982_, 1);
        stack.m_41663_(Enchantments.f_44982_, 3);
        stack.m_41663_(Enchantments.f_44985_, 1);
        CompoundTag mapping = new CompoundTag();
        mapping.m_128359_("minecraft:looting", "sword/blade");
        mapping.m_128359_("minecraft:silk_touch", "sword/hilt");
        stack.m_41784_().m_128365_("EnchantmentMapping", mapping);
        ItemModuleMajor blade = new ItemModuleMajor("sword/blade");
        // The blade reports only its own mapped enchantment, at 3, the higher of the two entries.
        // Nothing mapped to the hilt appears.
        assertEquals(Map.of(Enchantments.f_44982_, 3), blade.getEnchantments(stack));
        assertEquals(Map.of("minecraft:looting", 3), blade.getEnchantmentsPrimitive(stack));

        BaseSlime slime = BaseSlime.BLUE_SLIME.m_20615_(world.level);
        slime.m_6034_(0, 0, 2);
        world.level.m_7967_(slime);
        // The same stack, with SWORD_WIND_PRIME added and a "stun" tag of 2, is used to attack a
        // slime placed at (0, 0, 2).
        stack.m_41663_(VeldeVioMod.SWORD_WIND_PRIME.get(), 1);
        stack.m_41784_().m_128405_("stun", 2);
        world.player.m_8061_(EquipmentSlot.MAINHAND, stack);
        world.player.m_5706_(slime);
        // The hit effects must reach the slime, giving it an f_19597_ effect of 40.
        assertEquals(40, slime.m_21124_(MobEffects.f_19597_).m_19557_());
    }

    @Test
    void terraSlimesAreClearedAndVoidGraspEmptiesSummonSlots() {
        BaseSlime summoned = BaseSlime.SUMMONED_BLUE_SLIME.m_20615_(world.level);
        BaseSlime own = BaseSlime.BLUE_SLIME.m_20615_(world.level);
        world.level.m_7967_(summoned);
        world.level.m_7967_(own);
        // After five world ticks the summoned slime must be gone, while the one of the plain type
        // stays.
        world.tick(5);
        assertFalse(summoned.m_6084_());
        assertTrue(own.m_6084_());
        // One that joins another dimension is cleared there, though the overworld's pass comes first.
        ServerLevel nether = new ServerLevel(world.level.m_7654_());
        // The second level shares the server and starts at the overworld's game time, so the two
        // levels advance in step.
        nether.setGameTime(world.level.m_46467_());
        BaseSlime away = BaseSlime.SUMMONED_BLUE_SLIME.m_20615_(nether);
        nether.m_7967_(away);
        // The levels are ticked in turn, overworld first, for the same five ticks that cleared the
        // first slime.
        for (int i = 0; i < 5; i++) {
            world.tick(1);
            nether.m_8793_(() -> true);
        }
        assertFalse(away.m_6084_());

        world.player.m_21204_().add(TEAttributes.MINION_CAPACITY, 3);
        world.player.m_21204_().add(TEAttributes.SENTRY_CAPACITY, 2);
        world.player.m_8061_(EquipmentSlot.CHEST,
                TestWorld.enchanted(new ItemStack(Items.f_42469_), VeldeVioMod.VOID_GRASP.get(), 1));
        // With VOID_GRASP on the f_42469_ chest stack, one m_8119_ call must bring both capacities
        // to 0. Emptying the slot and calling it again must give back the minion capacity of 3.
        world.player.m_8119_();
        assertEquals(0, world.player.m_21133_(TEAttributes.MINION_CAPACITY));
        assertEquals(0, world.player.m_21133_(TEAttributes.SENTRY_CAPACITY));
        world.player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        world.player.m_8119_();
        assertEquals(3, world.player.m_21133_(TEAttributes.MINION_CAPACITY));
    }

    @Test
    void meleeCritRollStartsFromAnExternalCritChance() {
        // CRIT_CHANCE is 0 for the first hit and 1.0 for the second. With the CRESCENDO sword, the
        // second sheep must end 2 lower (4 against 6).
        world.player.m_21204_().add(ALObjects.CRIT_CHANCE.get(), 0);
        world.player.m_8061_(EquipmentSlot.MAINHAND, sword(VeldeVioMod.CRESCENDO.get(), 1));
        Sheep first = world.sheep();
        Sheep second = world.sheep();
        DamageSource hit = world.player.m_269291_().m_269075_(world.player);
        first.m_6469_(hit, 2);
        world.player.m_21051_(ALObjects.CRIT_CHANCE.get()).m_22100_(1.0);
        second.m_6469_(hit, 2);
        assertEquals(6, first.m_21223_(), 1e-4);
        assertEquals(4, second.m_21223_(), 1e-4);
    }

    /**
     * Registers each subscriber on the global Forge bus for the body only. The finally block
     * unregisters them even when an assertion throws, so a failing test leaves no handler behind.
     */
    private static void withMods(Runnable body, Object... subscribers) {
        for (Object s : subscribers) MinecraftForge.EVENT_BUS.register(s);
        try {
            body.run();
        } finally {
            for (Object s : subscribers) MinecraftForge.EVENT_BUS.unregister(s);
        }
    }

    /** The events of this type posted while the body runs, cancelled ones too. */
    private static <T extends Event> List<T> posted(Class<T> type, Runnable body) {
        // The probe listens at LOWEST with receiveCanceled true. It sees each event after all
        // other listeners and even when one cancelled it, and it records events in the order they
        // were posted.
        List<T> seen = new ArrayList<>();
        Consumer<T> probe = seen::add;
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, type, probe);
        try {
            body.run();
        } finally {
            MinecraftForge.EVENT_BUS.unregister(probe);
        }
        return seen;
    }

    /**
     * Puts a level-1 Truth Whisper sword in the player's MAINHAND slot for every hit that follows.
     */
    private void holdTruthWhisper() {
        world.player.m_8061_(EquipmentSlot.MAINHAND, sword(VeldeVioMod.TRUTH_WHISPER.get(), 1));
    }

    private static ItemStack sword(Enchantment enchantment, int level) {
        return TestWorld.enchanted(new ItemStack(Items.f_42383_), enchantment, level);
    }

    private Sheep bigSheep() {
        Sheep sheep = world.sheep();
        sheep.m_21051_(Attributes.f_22276_).m_22100_(100);
        sheep.m_21153_(100);
        return sheep;
    }

    /**
     * Placed at (2, 0, 0), where shootAlongX's arrow arrives within its single tick.
     */
    private PossessedPaladinEntity boss() {
        PossessedPaladinEntity boss = PossessedPaladinEntity.TYPE.m_20615_(world.level);
        boss.m_6034_(2, 0, 0);
        world.level.m_7967_(boss);
        return boss;
    }

    /** The player's arrow along +x at 3 blocks a tick: one tick takes it into a boss at x = 2. */
    private void shootAlongX() {
        Arrow arrow = new Arrow(world.level, world.player);
        arrow.m_6686_(1, 0, 0, 3.0F, 0);
        world.level.m_7967_(arrow);
        // The arrow is ticked once by hand after joining, so the hit happens within this call and
        // not in a later world tick.
        arrow.m_8119_();
    }

    /**
     * A bare renderer that only returns null from m_5478_. Any name-tag result therefore comes
     * from EntityRenderer or from code applied to it.
     */
    private static final class Renderer<T extends Entity> extends EntityRenderer<T> {
        Renderer(net.minecraft.client.renderer.entity.EntityRendererProvider.Context context) {
            super(context);
        }

        @Override
        public ResourceLocation m_5478_(T entity) {
            return null;
        }
    }
}
