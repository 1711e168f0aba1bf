/*
 * Connects the TACZ gun mod's Forge events to this mod's gun enchantments through reflection only,
 * so the code loads and runs whether or not TACZ is installed. Fire and shoot events record on the
 * player that a first-magazine shot was fired. Bullet creation then tags that bullet with a Primed
 * Chamber multiplier, and the hurt-pre event scales the bullet's base damage by it. The hurt-post
 * event adds up the configured hidden damages and delivers the total as bypassing damage, at most
 * once per bullet and target. State passes between these steps through persistent NBT on players
 * and bullets and through two static maps keyed by player UUID.
 */
package com.veldevio.compat.tacz;

import com.veldevio.VeldeVioMod;
import com.veldevio.config.VeldeVioConfig;
import com.veldevio.effect.VoidAnomalyTracker;
import com.veldevio.enchantment.PrimedChamberEnchantment;
import com.veldevio.enchantment.SemiRifleCannonadeEnchantment;
import com.veldevio.util.DamageOwnerHelper;
import com.veldevio.util.DamageSourceHelper;
import com.veldevio.util.PlayerEnchantmentHelper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Pattern;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.LogicalSide;

public final class TaczPrimedChamberEventBridge {
    /**
     * Event classes are named as strings and loaded with Class.forName in registerIfPresent, so
     * nothing here refers to a TACZ type directly.
     */
    private static final String EVENT_GUN_FIRE = "com.tacz.guns.api.event.common.GunFireEvent";
    private static final String EVENT_GUN_SHOOT = "com.tacz.guns.api.event.common.GunShootEvent";
    private static final String EVENT_HURT_BY_GUN_PRE = "com.tacz.guns.api.event.common.EntityHurtByGunEvent$Pre";
    private static final String EVENT_HURT_BY_GUN_POST = "com.tacz.guns.api.event.common.EntityHurtByGunEvent$Post";
    // "m24" with no digit after it, so an m249 light machine gun is no sniper
    private static final Pattern M24_ID = Pattern.compile(".*m24(?![0-9]).*");

    /**
     * Player tag set by markPrimedShot. Together with the pending tick below, it lets later code
     * treat a bullet as the first bullet even when the bullet itself carries no tag.
     */
    private static final String TAG_PC_FIRST_BULLET_FIRED = "veldevio:pc_first_bullet_fired";
    /**
     * Player tag holding the game time of the last primed mark. consumePrimedShotMultiplier
     * accepts it for up to 100 ticks, while the hurt-pre handler and
     * peekPrimedChamberFirstBulletMultiplier accept it for up to 80.
     */
    private static final String TAG_PC_FIRST_BULLET_PENDING_TICK = "veldevio:pc_first_bullet_pending_tick";
    /**
     * Bullet tag meaning this bullet carries the first-bullet bonus. consumePrimedShotMultiplier
     * writes it and onEntityHurtByGunPre removes it once the bonus has been applied.
     */
    private static final String TAG_PC_FIRST = "veldevio:pc_first";
    /**
     * Bullet tag set by the hurt-pre handler when the first-bullet bonus is applied. Only when it
     * is present does calculatePrimedChamberHiddenSniperDamage return a value; the post handler
     * clears it once it reaches the bullet checks.
     */
    private static final String TAG_PC_HIDDEN_SNIPER_READY = "veldevio:pc_hidden_sniper_ready";
    /**
     * Bullet flag saying the Primed Chamber multiplier has already been applied to this bullet's
     * damage.
     */
    private static final String TAG_PC_NATIVE_MULTIPLIER_APPLIED = "veldevio:pc_native_multiplier_applied";
    /**
     * Multiplier stored per bullet. Values at or below 1.001 are treated as no bonus by
     * applyPrimedChamberBulletDamage and getStoredPrimedChamberMultiplier.
     */
    private static final String TAG_PC_DAMAGE_MULTIPLIER = "veldevio:pc_damage_multiplier";
    /**
     * Damage amount that applyPrimedChamberBulletDamage produced. The hurt-pre handler compares it
     * with the event's base amount to avoid multiplying twice, then removes it.
     */
    private static final String TAG_PC_DAMAGE_ADJUSTED_AMOUNT = "veldevio:pc_damage_adjusted_amount";
    /**
     * UUID of the one target that has received merged hidden damage from this bullet. Only the
     * most recent target is kept, so hitting a new target overwrites it.
     */
    private static final String TAG_MERGED_HIDDEN_DAMAGE_TARGET = "veldevio:merged_hidden_damage_target";
    /**
     * Each player UUID maps to a single record that is replaced on every call. A record therefore
     * only describes the latest tick and target that player hit with a shotgun pellet.
     */
    private static final Map<UUID, ShotgunCannonadeCounter> SHOTGUN_CANNONADE_COUNTERS = new HashMap<>();
    /**
     * Latest tick and target per player for which a non-shotgun hit has already delivered hidden
     * damage.
     */
    private static final Map<UUID, SingleShotHiddenDamageCounter> SINGLE_SHOT_HIDDEN_DAMAGE_COUNTERS = new HashMap<>();

    /**
     * Set after the first attempt whatever its outcome, so repeated calls never register listeners
     * twice or retry after a failure.
     */
    private static volatile boolean registered;

    private TaczPrimedChamberEventBridge() {
    }

    /**
     * All four event classes are loaded before any listener is added, so a single missing class
     * leaves all four unregistered. Fire, shoot and hurt-pre listen at HIGHEST so marks and the
     * base-damage change happen before lower-priority listeners. Hurt-post listens at LOWEST. The
     * false argument keeps cancelled events from reaching these handlers.
     */
    @SuppressWarnings("unchecked")
    public static void registerIfPresent() {
        if (registered) {
            return;
        }
        try {
            Class<? extends Event> gunFire = (Class<? extends Event>) Class.forName(EVENT_GUN_FIRE);
            Class<? extends Event> gunShoot = (Class<? extends Event>) Class.forName(EVENT_GUN_SHOOT);
            Class<? extends Event> hurtPre = (Class<? extends Event>) Class.forName(EVENT_HURT_BY_GUN_PRE);
            Class<? extends Event> hurtPost = (Class<? extends Event>) Class.forName(EVENT_HURT_BY_GUN_POST);
            MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, gunFire,
                    event -> onGunFire(event));
            MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, gunShoot,
                    event -> onGunShoot(event));
            MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, hurtPre,
                    event -> onEntityHurtByGunPre(event));
            MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, hurtPost,
                    event -> onEntityHurtByGunPost(event));
            registered = true;
            VeldeVioMod.LOGGER.info("[VeldeVio] TACZ Primed Chamber event bridge enabled");
        } catch (ClassNotFoundException e) {
            // TACZ is not installed
            registered = true;
        } catch (Throwable t) {
            // Any other failure, such as an event class that cannot be cast, also sets the flag,
            // so the bridge stays off instead of retrying.
            registered = true;
            VeldeVioMod.LOGGER.warn("[VeldeVio] Failed to register TACZ Primed Chamber bridge", t);
        }
    }

    /**
     * Handles the hurt-post event on the server side only. It requires a player attacker and a
     * living target, and a weapon with a relevant TACZ enchantment. The gun damage, the TACZ
     * hidden rate, Semi-Rifle Cannonade extra damage and Primed Chamber sniper damage are combined
     * into one bypassing hit. Any exception is logged and swallowed, so a failure here never
     * breaks the event.
     */
    private static void onEntityHurtByGunPost(Event event) {
        try {
            if (isClientSide(invokeNoArg(event, "getLogicalSide"))) {
                return;
            }
            Object attackerObject = invokeNoArg(event, "getAttacker");
            if (!(attackerObject instanceof Player player)) {
                return;
            }
            Object hurtObject = invokeNoArg(event, "getHurtEntity");
            if (!(hurtObject instanceof LivingEntity target)) {
                return;
            }
            // Self-hits, friendly targets and targets whose level reports true from m_5776_ get no
            // extra damage and no loot mark.
            if (target == player || target.m_9236_().m_5776_() || DamageOwnerHelper.isFriendlyToPlayer(target, player)) {
                return;
            }

            // Uses the stack the event reports when it is present and passes the m_41619_ check;
            // otherwise it falls back to the player's best TACZ stack.
            ItemStack eventWeapon = invokeNoArg(event, "getGunItemStack") instanceof ItemStack stack && !stack.m_41619_()
                    ? stack
                    : TaczRangedEnchantmentHelper.getBestTaczStack(player);
            // The loot handler is marked before the enchantment check, so it learns of the hit
            // even when no hidden damage follows.
            TaczLootEnchantmentHandler.markTaczHit(player, target, eventWeapon);
            if (!TaczRangedEnchantmentHelper.hasAnyRelevantTaczEnchantment(eventWeapon)) {
                return;
            }

            Object amountObject = invokeNoArg(event, "getAmount");
            // A missing or zero final amount falls back to base times headshot multiplier, with
            // negative multipliers clamped to 0 and a missing one treated as 1. For example, base
            // 8 with headshot 2.5 gives 20, and base 8 with no multiplier gives 8.
            float finalGunDamage = amountObject instanceof Number number ? number.floatValue() : 0.0F;
            if (finalGunDamage <= 0.0F) {
                Object baseObject = invokeNoArg(event, "getBaseAmount");
                Object headshotObject = invokeNoArg(event, "getHeadshotMultiplier");
                float base = baseObject instanceof Number baseNumber ? baseNumber.floatValue() : 0.0F;
                float headshot = headshotObject instanceof Number headshotNumber ? headshotNumber.floatValue() : 1.0F;
                finalGunDamage = base * Math.max(0.0F, headshot);
            }
            Object gunId = invokeNoArg(event, "getGunId");
            Object displayId = invokeNoArg(event, "getGunDisplayId");
            Object bulletObject = invokeNoArg(event, "getBullet");
            Entity bullet = bulletObject instanceof Entity entity ? entity : null;
            // Hidden damage is delivered at most once per bullet and target
            if (hasMergedHiddenDamageForTarget(bullet, target)) {
                // The ready flag is dropped even on this early exit, so a bullet that already paid
                // out cannot carry the chamber bonus into a later calculation.
                clearPrimedHiddenSniperReady(bullet);
                return;
            }
            // Shotgun pellets skip the once-per-tick gate here and are capped inside the cannonade
            // calculation instead. Any other gun gets hidden damage on at most one hit per tick
            // against the same target.
            boolean shotgun = isShotgun(event, eventWeapon, gunId, displayId);
            if (!shotgun && !allowSingleProjectileHiddenDamage(player, target)) {
                clearPrimedHiddenSniperReady(bullet);
                return;
            }
            // A gun classified as a shotgun is never also treated as a sniper, which keeps the
            // sniper rate and sniper chamber damage off pellets.
            boolean sniper = !shotgun && isSniper(eventWeapon, gunId, displayId);
            float trueDamageRate = getTaczEnchantedHiddenDamageRate(sniper);
            // The TACZ share needs both the global hidden-damage switch and the TACZ-specific
            // switch. For example, 20 gun damage at a rate of 0.1 adds 2.
            float taczBypassDamage = (VeldeVioConfig.HIDDEN_DAMAGE_ENABLED.get()
                    && VeldeVioConfig.TACZ_ENCHANTED_HIDDEN_DAMAGE_ENABLED.get())
                    ? finalGunDamage * trueDamageRate
                    : 0.0F;
            float cannonadeDamage = calculateSemiRifleCannonadeExtraDamage(
                    event, player, bullet, target, eventWeapon, gunId, displayId, shotgun, sniper);
            float chamberHiddenDamage = calculatePrimedChamberHiddenSniperDamage(
                    player, bullet, target, eventWeapon, gunId, displayId, shotgun, sniper);

            // Each part is clamped at zero before summing, so one negative result cannot cancel
            // the others. For example, TACZ 2 plus cannonade 3 plus chamber 0 gives 5.
            float bypassDamage = Math.max(0.0F, taczBypassDamage)
                    + Math.max(0.0F, cannonadeDamage)
                    + Math.max(0.0F, chamberHiddenDamage);
            // Cleared before the zero check, so the ready flag is used up on this hit whether or
            // not any damage is dealt.
            clearPrimedHiddenSniperReady(bullet);
            if (bypassDamage <= 0.0F) {
                return;
            }

            // The target is recorded before the damage is delivered, so any later post event for
            // this bullet and target stops at the merged check above.
            markMergedHiddenDamageTarget(bullet, target);
            DamageSourceHelper.deliverBypassingHurt(player, target, player.m_269291_().m_269075_(player), bypassDamage);

            VeldeVioMod.LOGGER.debug(
                    "[VeldeVio-TACZ] merged hidden damage: player={}, target={}, sniper={}, rate={}, gunDamage={}, tacz={}, cannonade={}, chamber={}, total={}, gunId={}, displayId={}",
                    player.m_6302_(),
                    target.m_7755_().getString(),
                    sniper,
                    trueDamageRate,
                    finalGunDamage,
                    taczBypassDamage,
                    cannonadeDamage,
                    chamberHiddenDamage,
                    bypassDamage,
                    gunId,
                    displayId);
        } catch (Throwable t) {
            VeldeVioMod.LOGGER.warn("[VeldeVio-TACZ] enchanted gun true damage hook failed", t);
        }
    }

    /**
     * True only when the bullet holds a stored target UUID equal to this target's. A null bullet
     * or target, or any runtime error while reading the tag, counts as not yet delivered.
     */
    private static boolean hasMergedHiddenDamageForTarget(Entity bullet, LivingEntity target) {
        if (bullet == null || target == null) {
            return false;
        }
        try {
            CompoundTag data = bullet.getPersistentData();
            return data.m_128403_(TAG_MERGED_HIDDEN_DAMAGE_TARGET)
                    && target.m_20148_().equals(data.m_128342_(TAG_MERGED_HIDDEN_DAMAGE_TARGET));
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Stores this target's UUID on the bullet, replacing any earlier one. Runtime errors are
     * ignored, so the bullet is then simply left unmarked.
     */
    private static void markMergedHiddenDamageTarget(Entity bullet, LivingEntity target) {
        if (bullet == null || target == null) {
            return;
        }
        try {
            bullet.getPersistentData().m_128362_(TAG_MERGED_HIDDEN_DAMAGE_TARGET, target.m_20148_());
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Removes the hidden-sniper ready flag from the bullet; a null bullet or a runtime error
     * leaves things unchanged.
     */
    private static void clearPrimedHiddenSniperReady(Entity bullet) {
        if (bullet == null) {
            return;
        }
        try {
            bullet.getPersistentData().m_128473_(TAG_PC_HIDDEN_SNIPER_READY);
        } catch (RuntimeException ignored) {
        }
    }

    private static void onGunFire(Event event) {
        markPrimedShotFromGunEvent(event, "fire");
    }

    private static void onGunShoot(Event event) {
        markPrimedShotFromGunEvent(event, "shoot");
    }

    /**
     * Shared by the fire and shoot events; the phase string only labels log lines. It requires the
     * server side, a player shooter and a gun stack with Primed Chamber above zero before handing
     * over to markPrimedShot. Both events may mark the same shot, and each one simply rewrites the
     * same player tags.
     */
    private static void markPrimedShotFromGunEvent(Event event, String phase) {
        try {
            if (isClientSide(invokeNoArg(event, "getLogicalSide"))) {
                return;
            }
            Object shooterObject = invokeNoArg(event, "getShooter");
            if (!(shooterObject instanceof Player player)) {
                return;
            }
            Object stackObject = invokeNoArg(event, "getGunItemStack");
            if (!(stackObject instanceof ItemStack weapon) || weapon.m_41619_()) {
                VeldeVioMod.LOGGER.debug("[VeldeVio-PC] {} event ignored: no gun stack, event={}",
                        phase,
                        event.getClass().getName());
                return;
            }
            int level = EnchantmentHelper.m_44843_(VeldeVioMod.PRIMED_CHAMBER.get(), weapon);
            if (level <= 0) {
                VeldeVioMod.LOGGER.debug("[VeldeVio-PC] {} event ignored: primed chamber level=0, {}",
                        phase,
                        TaczRangedEnchantmentHelper.getPrimedChamberAmmoDebug(weapon));
                return;
            }
            VeldeVioMod.LOGGER.debug("[VeldeVio-PC] {} event accepted: player={}, level={}, {}",
                    phase,
                    player.m_6302_(),
                    level,
                    TaczRangedEnchantmentHelper.getPrimedChamberAmmoDebug(weapon));
            markPrimedShot(player, weapon);
        } catch (Throwable t) {
            VeldeVioMod.LOGGER.warn("[VeldeVio-PC] TACZ Primed Chamber {} hook failed", phase, t);
        }
    }

    /**
     * Public entry that records a primed first shot on the player. A mark is stored when the
     * leftover legacy flag is set or the helper reports a first-magazine candidate. The legacy
     * flag is removed at the same time, so it triggers only once. The stored tick is the current
     * game time, which later readers compare against their tick windows.
     */
    public static void markPrimedShot(Player player, ItemStack weapon) {
        if (player == null || weapon == null || weapon.m_41619_()) {
            return;
        }
        int level = EnchantmentHelper.m_44843_(VeldeVioMod.PRIMED_CHAMBER.get(), weapon);
        if (level <= 0) {
            VeldeVioMod.LOGGER.debug("[VeldeVio-PC] mark skipped: level=0, {}",
                    TaczRangedEnchantmentHelper.getPrimedChamberAmmoDebug(weapon));
            return;
        }
        CompoundTag data = player.getPersistentData();
        // Literal key of an older flag, still read and cleared here so a player who already
        // carries it keeps the bonus once.
        boolean legacyPrimed = data.m_128471_("veldevio:pc_primed");
        boolean candidate = TaczRangedEnchantmentHelper.isFirstMagazineShotCandidate(weapon);
        VeldeVioMod.LOGGER.debug("[VeldeVio-PC] mark check: player={}, level={}, legacyPrimed={}, candidate={}, {}",
                player.m_6302_(),
                level,
                legacyPrimed,
                candidate,
                TaczRangedEnchantmentHelper.getPrimedChamberAmmoDebug(weapon));
        if (legacyPrimed || candidate) {
            data.m_128473_("veldevio:pc_primed");
            data.m_128379_(TAG_PC_FIRST_BULLET_FIRED, true);
            data.m_128356_(TAG_PC_FIRST_BULLET_PENDING_TICK, player.m_9236_().m_46467_());
            VeldeVioMod.LOGGER.debug("[VeldeVio-PC] mark stored: player={}, tick={}",
                    player.m_6302_(),
                    player.m_9236_().m_46467_());
        }
    }

    /**
     * Entry point for bullets created by a TACZ script API. It resolves the shooter and weapon
     * from the script object and runs consumePrimedShotMultiplier. The returned multiplier is only
     * logged; the effect is the tags that call writes on the bullet.
     */
    public static void markScriptCreatedBullet(Object scriptApi, Entity bullet) {
        if (scriptApi == null || bullet == null) {
            VeldeVioMod.LOGGER.debug("[VeldeVio-PC] script bullet skipped: scriptApiOrBulletNull api={} bullet={}",
                    scriptApi,
                    bullet);
            return;
        }
        LivingEntity shooter = TaczRangedEnchantmentHelper.getLivingShooter(scriptApi);
        if (!(shooter instanceof Player player)) {
            VeldeVioMod.LOGGER.debug("[VeldeVio-PC] script bullet skipped: shooter={}, bullet={}",
                    shooter,
                    bullet.getClass().getName());
            return;
        }
        ItemStack weapon = TaczRangedEnchantmentHelper.getScriptItemStack(scriptApi, player);
        float multiplier = consumePrimedShotMultiplier(player, weapon, bullet);
        VeldeVioMod.LOGGER.debug("[VeldeVio-PC] script bullet marked: player={}, bullet={}, uuid={}, multiplier={}, {}",
                player.m_6302_(),
                bullet.getClass().getName(),
                bullet.m_20148_(),
                multiplier,
                TaczRangedEnchantmentHelper.getPrimedChamberAmmoDebug(weapon));
    }

    /**
     * Decides whether this bullet is the primed first bullet and, if so, tags it with the level's
     * multiplier and returns it. Otherwise it returns 1.0. A missing player or weapon, an empty
     * weapon or an enchantment level of zero also give 1.0 without touching any state. A first
     * bullet is recognised by any one of three signals: its own tag, the player's pending mark
     * within 100 ticks, or the helper's pending shot within 100 ticks.
     */
    public static float consumePrimedShotMultiplier(Player player, ItemStack weapon, Entity bullet) {
        if (player == null || weapon == null || weapon.m_41619_()) {
            VeldeVioMod.LOGGER.debug("[VeldeVio-PC] consume skipped: playerOrWeaponMissing player={} weaponEmpty={}",
                    player,
                    weapon == null || weapon.m_41619_());
            return 1.0F;
        }
        int level = EnchantmentHelper.m_44843_(VeldeVioMod.PRIMED_CHAMBER.get(), weapon);
        if (level <= 0) {
            VeldeVioMod.LOGGER.debug("[VeldeVio-PC] consume skipped: level=0, {}",
                    TaczRangedEnchantmentHelper.getPrimedChamberAmmoDebug(weapon));
            return 1.0F;
        }
        CompoundTag playerData = player.getPersistentData();
        boolean firstBullet = bullet != null && bullet.getPersistentData().m_128471_(TAG_PC_FIRST);
        long pendingTick = playerData.m_128454_(TAG_PC_FIRST_BULLET_PENDING_TICK);
        // Worked window: with a mark at tick 1000, the bullet counts until tick 1100, where the
        // age is exactly 100. The hurt-pre handler accepts the same mark only until tick 1080.
        if (!firstBullet && playerData.m_128471_(TAG_PC_FIRST_BULLET_FIRED) && pendingTick > 0L
                && player.m_9236_().m_46467_() - pendingTick <= 100L) {
            firstBullet = true;
        }
        if (!firstBullet && TaczRangedEnchantmentHelper.isPendingPrimedChamberShot(player, weapon, 100L)) {
            firstBullet = true;
        }
        VeldeVioMod.LOGGER.debug("[VeldeVio-PC] consume check: player={}, level={}, firstBullet={}, pendingFlag={}, pendingTick={}, age={}, bullet={}, {}",
                player.m_6302_(),
                level,
                firstBullet,
                playerData.m_128471_(TAG_PC_FIRST_BULLET_FIRED),
                pendingTick,
                pendingTick > 0L ? player.m_9236_().m_46467_() - pendingTick : -1L,
                bullet == null ? "null" : bullet.getClass().getName() + "/" + bullet.m_20148_(),
                TaczRangedEnchantmentHelper.getPrimedChamberAmmoDebug(weapon));
        if (!firstBullet) {
            return 1.0F;
        }
        float multiplier = PrimedChamberEnchantment.getFirstBulletDamageMultiplier(level);
        // With a null bullet the multiplier is still returned and the pending shot still cleared,
        // but nothing is stored for the hurt hooks to find later.
        if (bullet != null) {
            bullet.getPersistentData().m_128379_(TAG_PC_FIRST, true);
            bullet.getPersistentData().m_128350_(TAG_PC_DAMAGE_MULTIPLIER, multiplier);
            VeldeVioMod.LOGGER.debug("[VeldeVio-PC] consume wrote bullet tags: bullet={}, uuid={}, multiplier={}",
                    bullet.getClass().getName(),
                    bullet.m_20148_(),
                    multiplier);
        }
        // The helper's pending shot state is cleared only after the multiplier has been taken, so
        // the first-bullet bonus is handed out once from this path.
        TaczRangedEnchantmentHelper.clearPrimedChamberShot(player);
        return multiplier;
    }

    /**
     * Sets the applied flag alone, without storing an adjusted amount for the hurt-pre comparison.
     */
    public static void markNativeMultiplierApplied(Entity bullet) {
        if (bullet == null) {
            return;
        }
        bullet.getPersistentData().m_128379_(TAG_PC_NATIVE_MULTIPLIER_APPLIED, true);
    }

    /**
     * Scales the raw bullet damage for a bullet tagged as first. A null bullet, non-positive
     * damage, a bullet without the first tag, or a stored multiplier of 1.001 or less returns the
     * original unchanged. For example, original 10 with multiplier 1.5 returns 15 and stores 15 as
     * the adjusted amount.
     */
    public static float applyPrimedChamberBulletDamage(Entity bullet, float original) {
        if (bullet == null || original <= 0.0F) {
            return original;
        }
        CompoundTag data = bullet.getPersistentData();
        if (!data.m_128471_(TAG_PC_FIRST)) {
            return original;
        }
        float multiplier = data.m_128457_(TAG_PC_DAMAGE_MULTIPLIER);
        if (multiplier <= 1.001F) {
            multiplier = 1.0F;
        }
        if (multiplier <= 1.001F) {
            VeldeVioMod.LOGGER.debug("[VeldeVio-PC] bullet damage skipped: multiplier={}, original={}, bullet={}, uuid={}",
                    multiplier,
                    original,
                    bullet.getClass().getName(),
                    bullet.m_20148_());
            return original;
        }
        float adjusted = original * multiplier;
        // Remember the adjusted amount so the hurt hook does not multiply a second time
        data.m_128379_(TAG_PC_NATIVE_MULTIPLIER_APPLIED, true);
        data.m_128350_(TAG_PC_DAMAGE_ADJUSTED_AMOUNT, adjusted);
        VeldeVioMod.LOGGER.debug("[VeldeVio-PC] bullet getDamage adjusted: original={}, multiplier={}, adjusted={}, bullet={}, uuid={}",
                original,
                multiplier,
                adjusted,
                bullet.getClass().getName(),
                bullet.m_20148_());
        return adjusted;
    }

    /**
     * Handles the hurt-pre event on the server side for player attackers. It marks loot hits and
     * crosshair stacks on every such hit. For a recognised first bullet it multiplies the event's
     * base amount once and arms the bullet for the post handler. Exceptions are logged and
     * swallowed.
     */
    private static void onEntityHurtByGunPre(Event event) {
        try {
            if (isClientSide(invokeNoArg(event, "getLogicalSide"))) {
                return;
            }
            Object attackerObject = invokeNoArg(event, "getAttacker");
            if (!(attackerObject instanceof Player player)) {
                return;
            }
            Object bulletObject = invokeNoArg(event, "getBullet");
            Entity bullet = bulletObject instanceof Entity entity ? entity : null;
            Object hurtObject = invokeNoArg(event, "getHurtEntity");
            Entity hurtEntity = hurtObject instanceof Entity hurt ? hurt : null;
            Object headshotObject = invokeNoArg(event, "isHeadShot");
            // A hit counts as a weak-point hit when the event reports a headshot or, failing that,
            // when the Truth Whisper rules in isTruthWhisperWeakPoint apply.
            boolean weakPointHit = headshotObject instanceof Boolean bool && bool;
            if (!weakPointHit) {
                weakPointHit = isTruthWhisperWeakPoint(player, bullet, hurtEntity);
            }
            ItemStack eventWeapon = invokeNoArg(event, "getGunItemStack") instanceof ItemStack stack && !stack.m_41619_()
                    ? stack
                    : TaczRangedEnchantmentHelper.getBestTaczStack(player);
            if (hurtEntity instanceof LivingEntity target) {
                TaczLootEnchantmentHandler.markTaczHit(player, target, eventWeapon);
            }
            // Runs before the Primed Chamber level check, so crosshair stacks build even with guns
            // that lack that enchantment.
            TaczRangedEnchantmentHelper.tryAddPrimaryCrosshairStack(player, eventWeapon, weakPointHit);
            // The level is read from the player's m_21205_ stack and then the m_21206_ stack
            // rather than from eventWeapon. The event's gun only matters here if it is one of
            // those two.
            int level = EnchantmentHelper.m_44843_(VeldeVioMod.PRIMED_CHAMBER.get(), player.m_21205_());
            if (level <= 0) {
                level = EnchantmentHelper.m_44843_(VeldeVioMod.PRIMED_CHAMBER.get(), player.m_21206_());
            }
            if (level <= 0) {
                return;
            }
            CompoundTag playerData = player.getPersistentData();
            boolean firstBullet = bullet != null && bullet.getPersistentData().m_128471_(TAG_PC_FIRST);
            long pendingTick = playerData.m_128454_(TAG_PC_FIRST_BULLET_PENDING_TICK);
            // Same pending-mark test as consumePrimedShotMultiplier, but with an 80-tick window
            // and without the helper's pending-shot fallback.
            if (!firstBullet && playerData.m_128471_(TAG_PC_FIRST_BULLET_FIRED) && pendingTick > 0L
                    && player.m_9236_().m_46467_() - pendingTick <= 80L) {
                firstBullet = true;
            }
            if (!firstBullet) {
                VeldeVioMod.LOGGER.debug("[VeldeVio-PC] hurt pre skipped: no first bullet, player={}, pendingFlag={}, pendingTick={}, age={}, bullet={}",
                        player.m_6302_(),
                        playerData.m_128471_(TAG_PC_FIRST_BULLET_FIRED),
                        pendingTick,
                        pendingTick > 0L ? player.m_9236_().m_46467_() - pendingTick : -1L,
                        bullet == null ? "null" : bullet.getClass().getName() + "/" + bullet.m_20148_());
                return;
            }
            Object baseAmountObject = invokeNoArg(event, "getBaseAmount");
            // The base amount is the only figure this handler changes, so an event without a
            // numeric one is left untouched.
            if (!(baseAmountObject instanceof Number baseAmount)) {
                VeldeVioMod.LOGGER.debug("[VeldeVio-PC] hurt pre skipped: baseAmount missing, event={}",
                        event.getClass().getName());
                return;
            }
            float multiplier = PrimedChamberEnchantment.getFirstBulletDamageMultiplier(level);
            boolean alreadyAdjusted = false;
            if (bullet != null && bullet.getPersistentData().m_128471_(TAG_PC_NATIVE_MULTIPLIER_APPLIED)) {
                // Tolerance is 2% of the stored amount with a floor of 0.01. For a stored 15, any
                // base between 14.7 and 15.3 counts as already multiplied. For a stored 0.3 the
                // tolerance is 0.01. A stored value of zero never matches.
                float expected = bullet.getPersistentData().m_128457_(TAG_PC_DAMAGE_ADJUSTED_AMOUNT);
                // The base amount already carries the multiplier if it matches the stored amount within 2%
                alreadyAdjusted = expected > 0.0F
                        && Math.abs(baseAmount.floatValue() - expected) <= Math.max(0.01F, expected * 0.02F);
                VeldeVioMod.LOGGER.debug("[VeldeVio-PC] hurt pre saw getDamage tag: player={}, base={}, expectedAdjusted={}, alreadyAdjusted={}, bullet={}",
                        player.m_6302_(),
                        baseAmount.floatValue(),
                        expected,
                        alreadyAdjusted,
                        bullet.getClass().getName() + "/" + bullet.m_20148_());
            }
            // When already adjusted, the base is kept as is. Otherwise it is multiplied and
            // written back through setBaseAmount, and if that setter is missing or fails the event
            // is left unchanged without any error.
            float adjusted = alreadyAdjusted ? baseAmount.floatValue() : baseAmount.floatValue() * multiplier;
            if (!alreadyAdjusted) {
                invokeFloatArg(event, "setBaseAmount", adjusted);
            }
            // Stores the multiplier for the cannonade calculation and arms the ready flag that the
            // post handler's sniper chamber damage requires.
            if (bullet != null) {
                bullet.getPersistentData().m_128350_(TAG_PC_DAMAGE_MULTIPLIER, multiplier);
                bullet.getPersistentData().m_128379_(TAG_PC_HIDDEN_SNIPER_READY, true);
            }
            VeldeVioMod.LOGGER.debug("[VeldeVio-PC] hurt pre adjusted: player={}, level={}, base={}, multiplier={}, adjusted={}, alreadyAdjusted={}, bullet={}",
                    player.m_6302_(),
                    level,
                    baseAmount.floatValue(),
                    multiplier,
                    adjusted,
                    alreadyAdjusted,
                    bullet == null ? "null" : bullet.getClass().getName() + "/" + bullet.m_20148_());
            if (bullet != null) {
                // Removing the first tag and the adjusted amount while setting the applied flag
                // means a later hit by the same bullet no longer qualifies through its own tag.
                // Such a hit can still qualify through the player's pending mark.
                bullet.getPersistentData().m_128473_(TAG_PC_FIRST);
                bullet.getPersistentData().m_128379_(TAG_PC_NATIVE_MULTIPLIER_APPLIED, true);
                bullet.getPersistentData().m_128473_(TAG_PC_DAMAGE_ADJUSTED_AMOUNT);
            }
            TaczRangedEnchantmentHelper.clearPrimedChamberShot(player);
        } catch (Throwable t) {
            VeldeVioMod.LOGGER.warn("[VeldeVio-PC] TACZ Primed Chamber damage hook failed", t);
        }
    }

    /**
     * Primed Chamber extra damage for a sniper first bullet, scaled by the target's configured
     * health basis. It returns 0 unless the weapon stack passes, the level check passes, both
     * config switches are on, and the target is neither the player nor friendly. The bullet must
     * also carry the ready flag and the gun must be a sniper. The shotgun flag is not consulted,
     * since callers never pass sniper true together with shotgun true.
     */
    private static float calculatePrimedChamberHiddenSniperDamage(Player player, Entity bullet,
                                                                  LivingEntity target, ItemStack weapon,
                                                                  Object gunId, Object displayId,
                                                                  boolean shotgun, boolean sniper) {
        if (weapon == null || weapon.m_41619_() || target.m_9236_().m_5776_()) {
            return 0.0F;
        }
        if (!VeldeVioConfig.HIDDEN_DAMAGE_ENABLED.get() || !VeldeVioConfig.PRIMED_CHAMBER_HIDDEN_DAMAGE_ENABLED.get()) {
            return 0.0F;
        }
        if (target == player || DamageOwnerHelper.isFriendlyToPlayer(target, player)) {
            return 0.0F;
        }
        if (bullet == null || !bullet.getPersistentData().m_128471_(TAG_PC_HIDDEN_SNIPER_READY)) {
            return 0.0F;
        }
        if (!sniper) {
            return 0.0F;
        }
        float healthBasis = VeldeVioConfig.getHiddenDamageHealthBasis(target);
        float rate = PrimedChamberEnchantment.getHiddenSniperMaxHealthDamageRate(healthBasis);
        // For example, a health basis of 40 with a rate of 0.05 gives 2 extra damage.
        float damage = healthBasis * rate;
        VeldeVioMod.LOGGER.debug(
                "[VeldeVio-PC] hidden sniper health-basis damage: player={}, target={}, basis={}, rate={}, damage={}, weapon={}, gunId={}, displayId={}",
                player.m_6302_(),
                target.m_7755_().getString(),
                healthBasis,
                rate,
                damage,
                weapon.m_41720_().getClass().getName(),
                gunId,
                displayId);
        return damage;
    }

    /**
     * Counts as a weak point only when the player has a usable Truth Whisper enchantment. The
     * bullet must then carry the homing tag, or the hurt entity must have a void anomaly according
     * to VoidAnomalyTracker.
     */
    private static boolean isTruthWhisperWeakPoint(Player player, Entity bullet, Entity hurtEntity) {
        if (player == null || !PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.TRUTH_WHISPER.get())) {
            return false;
        }
        if (bullet != null && bullet.getPersistentData().m_128471_(TaczRangedEnchantmentHelper.TAG_TRUTH_WHISPER_HOMING)) {
            return true;
        }
        return hurtEntity != null && VoidAnomalyTracker.hasAnomaly(hurtEntity);
    }

    /**
     * Semi-Rifle Cannonade extra damage, taken as a share of the target's health basis. The base
     * rate depends on sniper or shotgun, it is scaled by the enchantment's hidden multiplier, and
     * for non-shotgun guns it is scaled again by any Primed Chamber first-bullet multiplier. It
     * returns 0 on an empty weapon, disabled config, level 0, a self or friendly target, or a
     * shotgun pellet beyond the cap.
     */
    private static float calculateSemiRifleCannonadeExtraDamage(Event event, Player player, Entity bullet,
                                                                LivingEntity target, ItemStack weapon,
                                                                Object gunId, Object displayId,
                                                                boolean shotgun, boolean sniper) {
        if (weapon == null || weapon.m_41619_() || target.m_9236_().m_5776_()) {
            return 0.0F;
        }
        if (!VeldeVioConfig.HIDDEN_DAMAGE_ENABLED.get()
                || !VeldeVioConfig.SEMI_RIFLE_CANNONADE_HIDDEN_DAMAGE_ENABLED.get()) {
            return 0.0F;
        }
        int level = EnchantmentHelper.m_44843_(VeldeVioMod.SEMI_RIFLE_CANNONADE.get(), weapon);
        if (level <= 0) {
            return 0.0F;
        }
        if (target == player || DamageOwnerHelper.isFriendlyToPlayer(target, player)) {
            return 0.0F;
        }
        // The pellet counter only advances for hits that passed every earlier check, so rejected
        // pellets do not use up the cap.
        if (shotgun && !allowShotgunCannonadePellet(player, target)) {
            return 0.0F;
        }

        float healthBasis = VeldeVioConfig.getHiddenDamageHealthBasis(target);
        float damage = sniper
                ? healthBasis * SemiRifleCannonadeEnchantment.getSniperExtraMaxHealthDamageRate()
                : healthBasis * SemiRifleCannonadeEnchantment.getExtraMaxHealthDamageRate(shotgun);
        damage *= SemiRifleCannonadeEnchantment.getHiddenExtraMaxHealthDamageMultiplier(healthBasis, sniper, shotgun);
        if (damage <= 0.0F) {
            return 0.0F;
        }

        if (!shotgun) {
            // For example, a rifle hit worth 4 extra damage on a primed first bullet with
            // multiplier 1.5 becomes 6. Shotgun pellets skip this step, so a blast cannot multiply
            // each capped pellet.
            damage *= getStoredPrimedChamberMultiplier(player, weapon, bullet);
        }

        VeldeVioMod.LOGGER.debug(
                "[VeldeVio-SRC] extra health damage: player={}, target={}, shotgun={}, sniper={}, basis={}, damage={}, weapon={}, gunId={}, displayId={}",
                player.m_6302_(),
                target.m_7755_().getString(),
                shotgun,
                sniper,
                healthBasis,
                damage,
                weapon.m_41720_().getClass().getName(),
                gunId,
                displayId);
        return damage;
    }

    // Caps how many pellets of one shotgun blast (same tick, same target) add cannonade damage
    private static boolean allowShotgunCannonadePellet(Player player, LivingEntity target) {
        if (player == null || target == null) {
            return false;
        }
        // A new tick or a different target starts a fresh count at 0. For example, with a
        // configured cap of 3, the first three pellets on one target in one tick pass and the
        // fourth returns false. A pellet on a new tick passes again.
        long gameTime = player.m_9236_().m_46467_();
        UUID key = player.m_20148_();
        ShotgunCannonadeCounter counter = SHOTGUN_CANNONADE_COUNTERS.get(key);
        if (counter == null || counter.tick != gameTime || !counter.target.equals(target.m_20148_())) {
            counter = new ShotgunCannonadeCounter(gameTime, target.m_20148_(), 0);
        }
        if (counter.count >= VeldeVioConfig.SEMI_RIFLE_CANNONADE_SHOTGUN_MAX_PELLETS.get()) {
            SHOTGUN_CANNONADE_COUNTERS.put(key, counter);
            return false;
        }
        SHOTGUN_CANNONADE_COUNTERS.put(key, new ShotgunCannonadeCounter(gameTime, target.m_20148_(), counter.count + 1));
        return true;
    }

    // Allows hidden damage only once per tick and target for single-projectile guns
    private static boolean allowSingleProjectileHiddenDamage(Player player, LivingEntity target) {
        // The first hit in a tick against a target stores that pair and passes; another hit on the
        // same target in the same tick returns false. A hit on a different target replaces the
        // record, so returning to the first target in that tick passes again.
        if (player == null || target == null) {
            return false;
        }
        long gameTime = player.m_9236_().m_46467_();
        UUID key = player.m_20148_();
        SingleShotHiddenDamageCounter counter = SINGLE_SHOT_HIDDEN_DAMAGE_COUNTERS.get(key);
        if (counter != null && counter.tick == gameTime && counter.target.equals(target.m_20148_())) {
            return false;
        }
        SINGLE_SHOT_HIDDEN_DAMAGE_COUNTERS.put(key, new SingleShotHiddenDamageCounter(gameTime, target.m_20148_()));
        return true;
    }

    /**
     * The sniper classification selects between the two configured rates, both read as floats.
     */
    private static float getTaczEnchantedHiddenDamageRate(boolean sniper) {
        return sniper ? VeldeVioConfig.TACZ_SNIPER_HIDDEN_DAMAGE_RATE.get().floatValue()
                : VeldeVioConfig.TACZ_ENCHANTED_HIDDEN_DAMAGE_RATE.get().floatValue();
    }

    /**
     * Prefers the multiplier stored on the bullet when it is above 1.001. Otherwise it asks
     * peekPrimedChamberFirstBulletMultiplier, which reads the player's pending state without
     * consuming it.
     */
    private static float getStoredPrimedChamberMultiplier(Player player, ItemStack weapon, Entity bullet) {
        if (bullet != null) {
            float multiplier = bullet.getPersistentData().m_128457_(TAG_PC_DAMAGE_MULTIPLIER);
            if (multiplier > 1.001F) {
                return multiplier;
            }
        }
        return peekPrimedChamberFirstBulletMultiplier(player, weapon, bullet);
    }

    /**
     * Uses the same first-bullet tests as consumePrimedShotMultiplier but with 80-tick windows,
     * and writes nothing and clears nothing. It returns the level's multiplier for a recognised
     * first bullet, and 1.0 otherwise or when the weapon has no Primed Chamber.
     */
    private static float peekPrimedChamberFirstBulletMultiplier(Player player, ItemStack weapon, Entity bullet) {
        int level = EnchantmentHelper.m_44843_(VeldeVioMod.PRIMED_CHAMBER.get(), weapon);
        if (level <= 0) {
            return 1.0F;
        }
        boolean firstBullet = bullet != null && bullet.getPersistentData().m_128471_(TAG_PC_FIRST);
        CompoundTag playerData = player.getPersistentData();
        long pendingTick = playerData.m_128454_(TAG_PC_FIRST_BULLET_PENDING_TICK);
        if (!firstBullet && playerData.m_128471_(TAG_PC_FIRST_BULLET_FIRED) && pendingTick > 0L
                && player.m_9236_().m_46467_() - pendingTick <= 80L) {
            firstBullet = true;
        }
        if (!firstBullet && TaczRangedEnchantmentHelper.isPendingPrimedChamberShot(player, weapon, 80L)) {
            firstBullet = true;
        }
        return firstBullet ? PrimedChamberEnchantment.getFirstBulletDamageMultiplier(level) : 1.0F;
    }

    /**
     * A gun is a shotgun when its TACZ bullet amount is above 1. The amount is looked up by the
     * event's gun id or the weapon's own id, then the display id, then the gun id the bullet
     * entity reports. When no amount is found, or it is 1, the substring test on the event and
     * item ids decides.
     */
    private static boolean isShotgun(Event event, ItemStack weapon, Object eventGunId, Object eventDisplayId) {
        int bulletAmount = getBulletAmount(weapon, eventGunId);
        if (bulletAmount <= 0 && eventDisplayId instanceof ResourceLocation displayId) {
            bulletAmount = getBulletAmountById(displayId);
        }
        if (bulletAmount <= 0) {
            Object bullet = invokeNoArg(event, "getBullet");
            // With no bullet entity, invokeNoArg returns null at both steps and the lookup gives
            // -1, which leaves the decision to the id substrings.
            bulletAmount = getBulletAmountById(invokeNoArg(bullet, "getGunId"));
        }
        if (bulletAmount > 1) {
            return true;
        }

        return isShotgunId(eventGunId)
                || isShotgunId(eventDisplayId)
                || isShotgunId(invokeOneArg(weapon.m_41720_(), "getGunId", weapon))
                || isShotgunId(invokeOneArg(weapon.m_41720_(), "getGunDisplayId", weapon));
    }

    private static int getBulletAmount(ItemStack weapon, Object eventGunId) {
        Object gunId = eventGunId != null ? eventGunId : invokeOneArg(weapon.m_41720_(), "getGunId", weapon);
        return getBulletAmountById(gunId);
    }

    /**
     * Returns the configured bullet count per shot, or -1 when the id is null, TACZ has no common
     * index for it, or no bullet data is found. Bullet data is read from the index first and then
     * from its gun data.
     */
    private static int getBulletAmountById(Object gunId) {
        if (gunId == null) {
            return -1;
        }
        Object optional = invokeStaticOneArg("com.tacz.guns.api.TimelessAPI", "getCommonGunIndex", gunId);
        Object gunIndex = optional instanceof Optional<?> opt ? opt.orElse(null) : null;
        Object bulletData = invokeNoArg(gunIndex, "getBulletData");
        if (bulletData == null) {
            Object gunData = invokeNoArg(gunIndex, "getGunData");
            bulletData = invokeNoArg(gunData, "getBulletData");
        }
        Object amount = invokeNoArg(bulletData, "getBulletAmount");
        return amount instanceof Number number ? number.intValue() : -1;
    }

    /**
     * Case-insensitive substring match on the id's text. For example, an id containing "db_short"
     * or ":db_" counts as a shotgun.
     */
    private static boolean isShotgunId(Object id) {
        if (id == null) {
            return false;
        }
        String text = id.toString().toLowerCase(Locale.ROOT);
        return text.contains("shotgun")
                || text.contains("double_barrel")
                || text.contains("doublebarrel")
                || text.contains("db_short")
                || text.contains("db_long")
                || text.contains("/db_")
                || text.contains(":db_");
    }

    /**
     * Checks run in order and the first match wins: the index type, the pojo type, the pojo item
     * type, a bolt whose text contains "manual", then the substring test on the ids. With a null
     * gun id the index lookup yields nothing, and only the display ids can match.
     */
    private static boolean isSniper(ItemStack weapon, Object eventGunId, Object eventDisplayId) {
        Object gunId = eventGunId != null ? eventGunId : invokeOneArg(weapon.m_41720_(), "getGunId", weapon);
        Object optional = invokeStaticOneArg("com.tacz.guns.api.TimelessAPI", "getCommonGunIndex", gunId);
        Object gunIndex = optional instanceof Optional<?> opt ? opt.orElse(null) : null;
        Object indexType = invokeNoArg(gunIndex, "getType");
        if (isSniperId(indexType)) {
            return true;
        }
        Object pojo = invokeNoArg(gunIndex, "getPojo");
        Object pojoType = invokeNoArg(pojo, "getType");
        if (isSniperId(pojoType)) {
            return true;
        }
        Object itemType = invokeNoArg(pojo, "getItemType");
        if (isSniperId(itemType)) {
            return true;
        }
        Object gunData = invokeNoArg(gunIndex, "getGunData");
        Object bolt = invokeNoArg(gunData, "getBolt");
        if (bolt != null && bolt.toString().toLowerCase(Locale.ROOT).contains("manual")) {
            return true;
        }
        return isSniperId(gunId)
                || isSniperId(eventDisplayId)
                || isSniperId(invokeOneArg(weapon.m_41720_(), "getGunDisplayId", weapon));
    }

    /**
     * Case-insensitive substring test, except for "m24", which goes through the regex. For
     * example, "tacz:m24" matches, while "tacz:m249" does not, because a digit follows.
     */
    private static boolean isSniperId(Object id) {
        if (id == null) {
            return false;
        }
        String text = id.toString().toLowerCase(Locale.ROOT);
        return text.contains("sniper")
                || text.contains("marksman")
                || text.contains("dmr")
                || text.contains("anti_materiel")
                || text.contains("anti-material")
                || text.contains("railgun")
                || text.contains("rail_gun")
                || text.contains("long_range")
                || text.contains("m700")
                || M24_ID.matcher(text).matches()
                || text.contains("awm")
                || text.contains("awp")
                || text.contains("svd")
                || text.contains("r700");
    }

    /**
     * Accepts a Forge LogicalSide or any object whose text is "client" in any case. A null side is
     * not client, so the handlers go on running.
     */
    private static boolean isClientSide(Object logicalSide) {
        if (logicalSide instanceof LogicalSide side) {
            return side.isClient();
        }
        return logicalSide != null && logicalSide.toString().equalsIgnoreCase("CLIENT");
    }

    /**
     * Calls a zero-argument method declared on the owner's class or a superclass, private ones
     * included, and stops before Object. A null owner, a method not found, or any failure during
     * the call, including an exception the method throws, returns null. Callers therefore treat
     * null as unknown.
     */
    private static Object invokeNoArg(Object owner, String name) {
        if (owner == null) {
            return null;
        }
        Class<?> clazz = owner.getClass();
        while (clazz != null && clazz != Object.class) {
            try {
                Method method = clazz.getDeclaredMethod(name);
                method.setAccessible(true);
                return method.invoke(owner);
            } catch (NoSuchMethodException ignored) {
                clazz = clazz.getSuperclass();
            } catch (Throwable ignored) {
                return null;
            }
        }
        return null;
    }

    /**
     * Float-parameter counterpart of invokeNoArg used for setters. It searches the same way and
     * gives up silently on a missing method or any failure.
     */
    private static void invokeFloatArg(Object owner, String name, float value) {
        if (owner == null) {
            return;
        }
        Class<?> clazz = owner.getClass();
        while (clazz != null && clazz != Object.class) {
            try {
                Method method = clazz.getDeclaredMethod(name, float.class);
                method.setAccessible(true);
                method.invoke(owner, value);
                return;
            } catch (NoSuchMethodException ignored) {
                clazz = clazz.getSuperclass();
            } catch (Throwable ignored) {
                return;
            }
        }
    }

    /**
     * Immutable record of one player's pellet count for a single tick and target;
     * allowShotgunCannonadePellet replaces it instead of changing it.
     */
    private record ShotgunCannonadeCounter(long tick, UUID target, int count) {
    }

    /**
     * Record of the last tick and target for which a non-shotgun hit was allowed hidden damage.
     */
    private record SingleShotHiddenDamageCounter(long tick, UUID target) {
    }

    /**
     * Calls the first one-parameter method with this name whose parameter type accepts the
     * argument. It searches declared methods up the class chain, then the runtime class's own
     * interfaces and their parents. A null argument matches any one-parameter method of that name.
     * A failed call returns null at once, and a null result from an interface method is treated as
     * not found.
     */
    private static Object invokeOneArg(Object owner, String name, Object arg) {
        if (owner == null) {
            return null;
        }
        Class<?> clazz = owner.getClass();
        while (clazz != null && clazz != Object.class) {
            for (Method method : clazz.getDeclaredMethods()) {
                if (!method.getName().equals(name) || method.getParameterCount() != 1) {
                    continue;
                }
                Class<?> parameter = method.getParameterTypes()[0];
                if (arg == null || parameter.isAssignableFrom(arg.getClass())) {
                    try {
                        method.setAccessible(true);
                        return method.invoke(owner, arg);
                    } catch (Throwable ignored) {
                        return null;
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
        for (Class<?> iface : owner.getClass().getInterfaces()) {
            Object result = invokeInterfaceOneArg(owner, iface, name, arg);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Searches the interface's public methods, then recurses into its parent interfaces
     * depth-first, returning the first non-null result or null.
     */
    private static Object invokeInterfaceOneArg(Object owner, Class<?> iface, String name, Object arg) {
        for (Method method : iface.getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != 1) {
                continue;
            }
            Class<?> parameter = method.getParameterTypes()[0];
            if (arg == null || parameter.isAssignableFrom(arg.getClass())) {
                try {
                    method.setAccessible(true);
                    return method.invoke(owner, arg);
                } catch (Throwable ignored) {
                    return null;
                }
            }
        }
        for (Class<?> parent : iface.getInterfaces()) {
            Object result = invokeInterfaceOneArg(owner, parent, name, arg);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Calls a public static one-parameter method on a class loaded by name, choosing the first
     * whose parameter accepts the argument's runtime class. A null argument, a missing class or
     * method, or any failure returns null.
     */
    private static Object invokeStaticOneArg(String className, String name, Object arg) {
        if (arg == null) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(className);
            for (Method method : clazz.getMethods()) {
                if (!method.getName().equals(name) || method.getParameterCount() != 1) {
                    continue;
                }
                Class<?> parameter = method.getParameterTypes()[0];
                if (parameter.isAssignableFrom(arg.getClass())) {
                    method.setAccessible(true);
                    return method.invoke(null, arg);
                }
            }
            return null;
        } catch (Throwable ignored) {
            return null;
        }
    }
}
