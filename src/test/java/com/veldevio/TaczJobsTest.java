package com.veldevio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.entity.ReloadState;
import com.tacz.guns.api.event.common.EntityHurtByGunEvent;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.event.common.GunShootEvent;
import com.tacz.guns.client.animation.statemachine.GunAnimationStateContext;
import com.tacz.guns.client.gameplay.LocalPlayerDataHolder;
import com.tacz.guns.client.gameplay.LocalPlayerShoot;
import com.tacz.guns.client.gui.overlay.InteractKeyTextOverlay;
import com.tacz.guns.config.util.InteractKeyConfigRead;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.entity.shooter.LivingEntityShoot;
import com.tacz.guns.entity.shooter.ShooterDataHolder;
import com.tacz.guns.item.ModernKineticGunItem;
import com.tacz.guns.item.ModernKineticGunScriptAPI;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.BulletData;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import com.tacz.guns.resource.pojo.data.gun.GunReloadTime;
import com.veldevio.effect.VoidAnomalyTracker;
import com.veldevio.util.TaczBulletTracker;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class TaczJobsTest {
    /**
     * SLOW_RELOAD matches RIFLE except for its 2.5 s reload, so a reload speed-up shows in whole
     * milliseconds.
     */
    private static final ResourceLocation RIFLE = gunType("test_rifle", "rifle", 30, 600, 0.05F, 4, 1);
    private static final ResourceLocation SNIPER = gunType("test_sniper", "sniper", 5, 60, 0.05F, 10, 1);
    /**
     * Its id holds "m24" on purpose; the hidden-damage test expects the non-sniper rate for it.
     */
    private static final ResourceLocation LMG = gunType("test_m249", "lmg", 100, 700, 0.05F, 4, 1);
    private static final ResourceLocation SLOW_RELOAD = gunType("test_slow_reload", "rifle", 30, 600, 2.5F, 4, 1);

    /**
     * JUnit builds a new instance for each test, so every test gets its own level and player.
     */
    private final TestWorld world = new TestWorld();
    private final Player player = world.player;
    private final IGunOperator operator = IGunOperator.fromLivingEntity(player);
    /**
     * Shots step this clock by 1000 ms, longer than any cooldown here.
     */
    private long time = 10_000;

    @Test
    void bridgeListensToTheFourGunEvents() {
        ItemStack gun = hold(RIFLE, VeldeVioMod.PRIMED_CHAMBER.get(), 1);
        Sheep sheep = target(4, 1.0, 40);
        // Shoot and Fire: a Primed Chamber gun with a full magazine marks the player's next bullet as the first
        post(new GunShootEvent(player, gun, LogicalSide.SERVER));
        assertTrue(player.getPersistentData().m_128471_("veldevio:pc_first_bullet_fired"));
        // Cleared between the posts so the next assertion proves the Fire event sets the flag by
        // itself.
        player.getPersistentData().m_128473_("veldevio:pc_first_bullet_fired");
        post(new GunFireEvent(player, gun, LogicalSide.SERVER));
        assertTrue(player.getPersistentData().m_128471_("veldevio:pc_first_bullet_fired"));

        // Pre: the pending first bullet makes the base amount x1.25; Post: the hidden 0.5 % of the final damage.
        EntityHurtByGunEvent.Pre pre = new EntityHurtByGunEvent.Pre(null, sheep, player, RIFLE, RIFLE, gun, 4, false,
                1.5F, LogicalSide.SERVER);
        post(pre);
        // 4 x 1.25 = 5.
        assertEquals(5, pre.getBaseAmount(), 1e-6);
        post(new EntityHurtByGunEvent.Post(pre));
        // Posting the events applies no gun damage, only the hidden share: 40 - 5 x 0.005 =
        // 39.975.
        assertEquals(40 - 5 * 0.005F, sheep.m_21223_(), 1e-5);
    }

    @Test
    void fireRateEnchantmentsShortenEveryCooldownAndCannonadeFixesOneSecond() {
        ItemStack gun = hold(RIFLE, VeldeVioMod.VILE_ACCELERATION.get(), 6);
        enchant(gun, VeldeVioMod.SPEED_TRIGGER.get(), 6);
        enchant(gun, VeldeVioMod.VIGILANTE_FERVOR.get(), 6);
        enchant(gun, VeldeVioMod.PRIMED_SHRED.get(), 11);
        // 100 ms at 600 rpm, divided by (1 + 0.81)(1 + 0.54)(1 + 0.405)(1 + 0.495) = 5.855 (under the x6 cap); the
        // server divides its interval less TaCZ's 5 ms window, 95 / 5.855 = 16, and takes the next pull 16 ms on
        assertEquals(List.of(16L, 17L, 17L), cooldowns(gun));
        // 15 ms after the shot is inside the 16 ms server cooldown; 16 ms is the first time that
        // fires.
        assertFalse(operator.shoot(time + 15));
        assertTrue(operator.shoot(time + 16));
        // the client's 100 / 5.855 = 17 ms have run 40 ms after its last shot, so a pull fires at once
        assertEquals(0, clientShotWait(gun, 40));

        ItemStack cannonade = hold(RIFLE, VeldeVioMod.SEMI_RIFLE_CANNONADE.get(), 1);
        // server: 1000 - ms since the shot - 5; script and animation: 1000
        assertEquals(List.of(995L, 1000L, 1000L), cooldowns(cannonade));
        // 400 ms after the shot the server still waits 1000 - 400 - 5 = 595 ms.
        assertEquals(595, new LivingEntityShoot(player, operator.getDataHolder()).getShootCoolDown(time + 400));
    }

    @Test
    void primedFastHandsSpeedsUpTheReload() throws InterruptedException {
        ItemStack gun = hold(SLOW_RELOAD, VeldeVioMod.PRIMED_FAST_HANDS.get(), 3);
        ModernKineticGunItem.INSTANCE.setCurrentAmmoCount(gun, 0);
        ShooterDataHolder data = operator.getDataHolder();
        // Wall time read before the reload bounds how far its millisecond countdown may have run.
        long before = System.currentTimeMillis();
        operator.reload();
        long started = data.reloadTimestamp;
        world.tick(1);
        // 2.5 s / 1.15 in the player's tick (TaczReloadMixin) = 2173 ms, the state's countdown / 1.15 again
        long countDown = operator.getSynReloadState().getCountDown();
        long elapsed = System.currentTimeMillis() - before;
        // 2173 / 1.15 = 1890; the countdown falls as wall time passes, so anything down to 1890
        // less the elapsed ms is right.
        assertTrue(countDown <= 1890 && countDown >= 1890 - elapsed, countDown + " after " + elapsed + " ms");
        // Sleeping past 100 ms makes the cap apply, so the shift is exactly 100 x 0.15 = 15 ms
        // however long the sleep runs.
        Thread.sleep(120);
        world.tick(1);
        // each tick moves the reload start back by min(100, ms since the last tick) x 0.15
        assertEquals(started - 15, data.reloadTimestamp);

        before = System.currentTimeMillis();
        // A reload started 1000 ms ago reads as 1000 x 1.15 = 1150 ms; the upper bound allows for
        // the time the call takes.
        data.reloadTimestamp = before - 1000;
        long reloadTime = new ModernKineticGunScriptAPI(player, gun, data).getReloadTime();
        elapsed = System.currentTimeMillis() - before;
        assertTrue(reloadTime >= 1150 && reloadTime <= 1150 + 2 * elapsed + 1, reloadTime + " after " + elapsed + " ms");
    }

    @Test
    void primedMagazineWarpEnlargesTheMagazineOnce() throws InterruptedException {
        ItemStack gun = hold(RIFLE, VeldeVioMod.PRIMED_MAGAZINE_WARP.get(), 4);
        ModernKineticGunItem.INSTANCE.setCurrentAmmoCount(gun, 0);
        // Reloading from empty fills the magazine to its enlarged size.
        reloadFully();
        // 30 x 1.2, not 30 x 1.2 x 1.2: the attachment count keeps the base hook out
        assertEquals(36, ModernKineticGunItem.INSTANCE.getCurrentAmmoCount(gun));

        GunData data = ModernKineticGunItem.getGunData(gun);
        List<Integer> seen = new ArrayList<>();
        Consumer<TickEvent.PlayerTickEvent> probe = e -> seen.add(data.getAmmoAmount());
        // LOWEST priority runs the probe after the mod's own listeners; Forge posts
        // PlayerTickEvent at START and at END, so two values come back.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, TickEvent.PlayerTickEvent.class, probe);
        try {
            world.tick(1);
        } finally {
            // EVENT_BUS is static and shared by all tests, so the probe must come off even when
            // the tick throws.
            MinecraftForge.EVENT_BUS.unregister(probe);
        }
        // the base magazine is larger only inside the player's tick (START), not after it (END)
        assertEquals(List.of(36, 30), seen);
    }

    @Test
    void primedChamberBoostsTheFirstBulletAfterAFullReload() throws InterruptedException {
        // The six expected losses add to about 31, well under 100, so one sheep serves every
        // level.
        Sheep sheep = target(4, 1.0, 100);
        float[] multipliers = {1.25F, 1.5F, 2.0F};
        for (int level = 1; level <= 3; level++) {
            ItemStack gun = hold(RIFLE, VeldeVioMod.PRIMED_CHAMBER.get(), level);
            // Emptied and then reloaded fully, since the boost follows a full reload.
            ModernKineticGunItem.INSTANCE.setCurrentAmmoCount(gun, 0);
            reloadFully();
            // gun damage 4 x the multiplier, plus the hidden 0.5 % of it; the next bullet is plain
            assertEquals(4 * multipliers[level - 1] * 1.005F, shootAndTick(sheep), 1e-4);
            assertEquals(4 * 1.005F, shootAndTick(sheep), 1e-4);
        }
    }

    @Test
    void enchantedGunHitsAddHiddenDamage() {
        Sheep sheep = target(4, 1.0, 40);
        hold(RIFLE, VeldeVioMod.VILE_ACCELERATION.get(), 1);
        assertEquals(4 + 4 * 0.005F, shootAndTick(sheep), 1e-4);
        // Removed so it cannot stand in the next bullet's path at the same spot.
        sheep.m_146870_();
        // A light machine gun is no sniper, though its id "m249" holds "m24": the same rate.
        Sheep lmgTarget = target(4, 1.0, 40);
        hold(LMG, VeldeVioMod.VILE_ACCELERATION.get(), 1);
        assertEquals(4 + 4 * 0.005F, shootAndTick(lmgTarget), 1e-4);
        lmgTarget.m_146870_();

        // A fresh sniper (full magazine): Primed Chamber 1 makes the bullet 12.5; then 25 % of it (sniper rate),
        // Cannonade's 25 % of the health left (x the health step bonus, x1.25) and Primed Chamber's sniper share.
        Sheep big = target(4, 1.0, 40);
        // The sniper's damage of 10 x 1.25 gives the 12.5 bullet.
        ItemStack sniper = hold(SNIPER, VeldeVioMod.SEMI_RIFLE_CANNONADE.get(), 1);
        enchant(sniper, VeldeVioMod.PRIMED_CHAMBER.get(), 1);
        float basis = 40 - 12.5F;
        float hidden = 12.5F * 0.25F + basis * 0.25F * (1 + basis / 20 * 0.001F) * 1.25F + basis * (basis / 20 * 0.01F);
        // With basis 27.5: 3.125 + 8.606 + 0.378 = 12.109 hidden, about 24.61 lost in all.
        assertEquals(12.5F + hidden, shootAndTick(big), 1e-3);
    }

    @Test
    void abundantMunitionsAndPrimaryCrosshairGiveFreeShots() {
        ItemStack helmet = TestWorld.enchanted(new ItemStack(Items.f_42468_), VeldeVioMod.ABUNDANT_MUNITIONS.get(), 1);
        enchant(helmet, VeldeVioMod.PRIMARY_CROSSHAIR.get(), 5);
        player.m_8061_(EquipmentSlot.HEAD, helmet);
        ItemStack gun = hold(RIFLE, null, 0);
        player.m_6756_(60);
        player.m_20260_(true);
        world.tick(1);
        // 50 of the player's experience points
        assertEquals(10, player.f_36079_);

        // 75 % of the shots are free; after two headshots (+0.06 per stack) 1 - 0.25 x 0.88 = 78 %
        assertEquals(roundsUsed(0.75F, 7), fireAndCountRounds(gun, 7));
        Sheep sheep = target(4, 0.5, 40);
        shootAndTick(sheep);
        shootAndTick(sheep);
        sheep.m_146870_();
        assertEquals(roundsUsed(1 - 0.25F * (1 - 0.12F), 5), fireAndCountRounds(gun, 5));
    }

    @Test
    void gunLootEnchantmentsWorkOnWhatTheGunHit() {
        ItemStack gun = hold(RIFLE, Enchantments.f_44982_, 3);
        assertTrue(gun.m_41792_());
        ItemStack book = EnchantedBookItem.m_41161_(new EnchantmentInstance(apotheosis("capturing"), 1));
        AnvilUpdateEvent anvil = new AnvilUpdateEvent(gun, book, "", 0, player);
        post(anvil);
        // The anvil event lets a capturing book go onto a gun.
        assertEquals(1, EnchantmentHelper.m_44843_(apotheosis("capturing"), anvil.getOutput()));

        // Sheep drop two of this item, so every roll of the table is visible on the ground.
        world.level.m_7654_().m_278653_().register(EntityType.f_20520_.m_20677_(),
                new LootTable().add(new ItemStack(Items.f_41902_, 2)));
        enchant(gun, apotheosis("capturing"), 250);
        enchant(gun, apotheosis("scavenger"), 40);
        List<Integer> looting = new ArrayList<>();
        Consumer<LivingDropsEvent> probe = e -> looting.add(e.getLootingLevel());
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingDropsEvent.class, probe);
        try {
            // Shot, then killed bare-handed: looting 3, a spawn egg (250/250), a second roll of the table (40 x 25/1000)
            killAfterAShot(target(4, 1.0, 8));
            assertEquals(List.of(3), looting);
            assertEquals(List.of("egg", "sponge x2", "sponge x2"), groundItems());

            // Knowledge 2: the two drops become one orb of 2 x 2 x 25 experience
            world.level.m_45976_(ItemEntity.class, box()).forEach(Entity::m_146870_);
            hold(RIFLE, apotheosis("knowledge"), 2);
            killAfterAShot(target(4, 1.0, 8));
            assertEquals(List.of(), groundItems());
            // 2 drops x 2 x 25 = 100 experience in one orb.
            assertEquals(100, world.level.m_45976_(ExperienceOrb.class, box()).get(0).m_20801_());
        } finally {
            MinecraftForge.EVENT_BUS.unregister(probe);
        }
    }

    @Test
    void interactKeyWorksOnUsableBlocksAndEntities() {
        assertTrue(InteractKeyConfigRead.canInteractBlock(new DoorBlock().m_49966_()));
        assertTrue(InteractKeyConfigRead.canInteractBlock(new LeverBlock().m_49966_()));
        assertTrue(InteractKeyConfigRead.canInteractBlock(new UsableBlock().m_49966_()));
        assertFalse(InteractKeyConfigRead.canInteractBlock(Blocks.f_50069_.m_49966_()));
        assertTrue(InteractKeyConfigRead.canInteractEntity(new ItemFrame(EntityType.f_20462_, world.level)));
        assertTrue(InteractKeyConfigRead.canInteractEntity(new UsableEntity(world.level)));
        // Mob declares interact (and mobInteract) itself, so every mob counts
        assertTrue(InteractKeyConfigRead.canInteractEntity(world.sheep()));
        assertFalse(InteractKeyConfigRead.canInteractEntity(new ItemEntity(EntityType.f_20461_, world.level)));

        // The hint shows on a door under the crosshair, and not when the crosshair ray missed
        Minecraft mc = Minecraft.m_91087_();
        // The Minecraft instance is shared, so its level and crosshair hit are saved here and put
        // back afterwards.
        ClientLevel previousLevel = mc.f_91073_;
        HitResult previousHit = mc.f_91077_;
        BlockPos door = new BlockPos(0, 64, 3);
        mc.f_91073_ = new ClientLevel();
        mc.f_91073_.m_46597_(door, new DoorBlock().m_49966_());
        try {
            assertEquals(1, renderHint(new BlockHitResult(Vec3.m_82539_(door), Direction.NORTH, door, false)));
            assertEquals(0, renderHint(BlockHitResult.m_82426_(Vec3.m_82539_(door), Direction.NORTH, door)));
        } finally {
            mc.f_91073_ = previousLevel;
            mc.f_91077_ = previousHit;
        }
    }

    @Test
    void taczBulletsAreTrackedPierceBlastAndHome() {
        ItemStack gun = hold(RIFLE, VeldeVioMod.PRIMED_SHRED.get(), 2);
        enchant(gun, VeldeVioMod.THUNDER_FIRE_PRIME.get(), 1);
        Sheep first = target(4, 1.0, 40);
        Sheep second = target(6, 1.0, 40);
        // A fixed seed fixes the 60 % blast roll, so the blast asserted below is repeatable.
        world.level.f_46441_.m_188584_(4096);
        assertTrue(operator.shoot(time));
        EntityKineticBullet bullet = world.level.m_45976_(EntityKineticBullet.class, box()).get(0);
        assertTrue(TaczBulletTracker.isMarked(bullet.m_20148_()));
        // Slowed to 0.25 blocks a tick, it flies past the cleanup pass at tick 120 still tracked.
        bullet.m_20256_(bullet.m_20184_().m_82490_(0.05));
        // 30 ticks x 0.25 = 7.5 blocks, past both sheep at z 4 and z 6.
        world.tick(30);
        // Primed Shred 2 (0.4 m) adds one pierce: both are hit (4 + hidden 0.02); the bullet then ends and its
        // Thunder Fire blast (60 %, seeded) deals 5 x 0.3 to both
        assertTrue(bullet.m_213877_());
        // 40 - 4.02 - 1.5 = 34.48.
        assertEquals(40 - 4.02F - 1.5F, first.m_21223_(), 1e-4);
        assertEquals(40 - 4.02F - 1.5F, second.m_21223_(), 1e-4);

        // Truth Whisper: the bullet turns to a Void Anomaly target well off its line
        hold(RIFLE, VeldeVioMod.TRUTH_WHISPER.get(), 1);
        Sheep marked = target(4, 1.0, 40);
        // x 3 at z 8 is off the straight +z line from the player's eyes, so only homing brings the
        // bullet there.
        marked.m_6034_(3, 1.0, 8);
        VoidAnomalyTracker.applyAnomaly(marked);
        // The earlier sheep are removed so nothing stands between the bullet and the mark.
        first.m_146870_();
        second.m_146870_();
        assertTrue(operator.shoot(time += 1000));
        world.tick(1);
        // hit (4, x1.13 x1.5 from Truth Whisper's own hurt bonus on an anomaly target)
        assertEquals(40 - 4 * 1.13F * 1.5F, marked.m_21223_(), 1e-4);
    }

    // ---- helpers ----

    private static ResourceLocation gunType(String name, String type, int ammo, int rpm, float reload, float damage,
                                            int pierce) {
        ResourceLocation id = new ResourceLocation("tacz", name);
        TimelessAPI.registerCommonGunIndex(id, new CommonGunIndex(type, new GunData(ammo, rpm,
                new GunReloadTime(reload, reload), new BulletData(damage, 1, 5, pierce, 1.5F))));
        return id;
    }

    private ItemStack hold(ResourceLocation gunId, Enchantment enchantment, int level) {
        ItemStack gun = ModernKineticGunItem.create(gunId);
        if (enchantment != null) {
            enchant(gun, enchantment, level);
        }
        // Replaces whatever the main hand held, so the latest hold is the gun that shoots.
        player.m_21008_(InteractionHand.MAIN_HAND, gun);
        return gun;
    }

    private static void enchant(ItemStack stack, Enchantment enchantment, int level) {
        TestWorld.enchanted(stack, enchantment, level);
    }

    private static Enchantment apotheosis(String id) {
        return ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation("apotheosis", id));
    }

    /** A sheep in the line of fire (+z from the player's eyes, y 1.53): at y 1.0 a body shot, at y 0.5 a headshot. */
    private Sheep target(double z, double y, float health) {
        Sheep sheep = world.sheep();
        sheep.m_6034_(0, y, z);
        sheep.m_21051_(Attributes.f_22276_).m_22100_(health);
        sheep.m_21153_(health);
        return sheep;
    }

    private static void post(Event event) {
        MinecraftForge.EVENT_BUS.post(event);
    }

    private void reloadFully() throws InterruptedException {
        operator.reload();
        int rounds = 0;
        // Reload progress runs on wall-clock milliseconds, so each tick waits 10 ms; 1000 rounds
        // cap the wait at about 10 s if the reload never ends.
        do {
            Thread.sleep(10);
            world.tick(1);
        } while (operator.getSynReloadState().getStateType() != ReloadState.StateType.NOT_RELOADING && ++rounds < 1000);
    }

    /** Health the target lost to one shot and the tick its bullet flies. */
    private float shootAndTick(Sheep target) {
        float before = target.m_21223_();
        assertTrue(operator.shoot(time += 1000));
        world.tick(1);
        return before - target.m_21223_();
    }

    /** The server, script and animation cooldowns of a gun just fired. */
    private List<Long> cooldowns(ItemStack gun) {
        ShooterDataHolder data = operator.getDataHolder();
        // Stamping the shot at the current clock reads every cooldown at the moment of firing.
        data.shootTimestamp = time;
        GunAnimationStateContext animation = new GunAnimationStateContext();
        animation.setCurrentGunItem(gun);
        return List.of(new LivingEntityShoot(player, data).getShootCoolDown(time),
                new ModernKineticGunScriptAPI(player, gun, data).getShootInterval(), animation.getShootInterval());
    }

    /** Milliseconds a client trigger pull, sinceShot ms after the client's last shot, waits before its shot goes off. */
    private static long clientShotWait(ItemStack gun, long sinceShot) {
        LocalPlayer local = new LocalPlayer(Minecraft.m_91087_(), new ClientLevel(), "local");
        local.m_21008_(InteractionHand.MAIN_HAND, gun);
        LocalPlayerDataHolder data = new LocalPlayerDataHolder();
        data.clientShootTimestamp = System.currentTimeMillis() - sinceShot;
        assertTrue(new LocalPlayerShoot(data, local).shoot());
        // A pull that must wait leaves the timestamp ahead of now; otherwise the difference is
        // negative and clipped to 0.
        return Math.max(0, data.clientShootTimestamp - System.currentTimeMillis());
    }

    /** Rounds taken by 20 shots with the level's random seeded; their bullets are then discarded unflown. */
    private int fireAndCountRounds(ItemStack gun, long seed) {
        // 20 shots take at most 20 of the 30 rounds, so the magazine never runs dry mid-count.
        ModernKineticGunItem.INSTANCE.setCurrentAmmoCount(gun, 30);
        world.level.f_46441_.m_188584_(seed);
        for (int i = 0; i < 20; i++) {
            assertTrue(operator.shoot(time += 1000));
        }
        // The bullets are removed before any tick, so they hit nothing later on.
        world.level.m_45976_(EntityKineticBullet.class, box()).forEach(Entity::m_146870_);
        return 30 - ModernKineticGunItem.INSTANCE.getCurrentAmmoCount(gun);
    }

    /** Shots among 20 whose roll, from the same seed, is not under the free-shot chance. */
    private static int roundsUsed(float chance, long seed) {
        RandomSource random = RandomSource.m_216335_(seed);
        int used = 0;
        for (int i = 0; i < 20; i++) {
            // The counts agree only while each shot draws exactly one float from the level's
            // random, in shot order.
            used += random.m_188501_() < chance ? 0 : 1;
        }
        return used;
    }

    private void killAfterAShot(Sheep sheep) {
        shootAndTick(sheep);
        // With the hand emptied, any looting or Apotheosis effect seen comes from the gun that
        // shot, not the killing item.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // Callers give 8 health, so the 4-damage shot leaves the sheep alive and this 100-point
        // blow is the kill.
        sheep.m_6469_(player.m_269291_().m_269075_(player), 100);
    }

    private List<String> groundItems() {
        List<String> items = new ArrayList<>();
        for (ItemEntity item : world.level.m_45976_(ItemEntity.class, box())) {
            ItemStack stack = item.m_32055_();
            items.add(stack.m_41720_() instanceof SpawnEggItem ? "egg" : "sponge x" + stack.m_41613_());
        }
        // Sorted so the check does not depend on the order in which entities are listed.
        items.sort(null);
        return items;
    }

    private static AABB box() {
        return new AABB(-50, -50, -50, 50, 50, 50);
    }

    /** Strings the interact hint overlay draws with this under the crosshair. */
    private static int renderHint(HitResult hit) {
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91077_ = hit;
        GuiGraphics graphics = new GuiGraphics(mc, new MultiBufferSource.BufferSource());
        new InteractKeyTextOverlay().render(mc.f_91065_, graphics, 0, 320, 240);
        return graphics.drawnStrings().size();
    }

    private static final class UsableBlock extends Block {
        @Override
        public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                         InteractionHand hand, BlockHitResult hit) {
            return InteractionResult.SUCCESS;
        }
    }

    private static final class UsableEntity extends Entity {
        UsableEntity(Level level) {
            super(EntityType.f_20461_, level);
        }

        public InteractionResult m_6096_(Player player, InteractionHand hand) {
            return InteractionResult.SUCCESS;
        }
    }
}
