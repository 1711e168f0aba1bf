/*
 * Adjusts a gun mod's fire intervals, reload timing and ammo use according to this mod's
 * enchantments, reaching the gun mod's shoot, reload, script and animation objects only through
 * reflective field and method lookups that yield null or a fallback when anything fails. Each hook
 * finds the shooter and weapon, reads enchantment levels from the weapon or helmet and returns an
 * adjusted number or writes a reflected field. Four fire-rate enchantments combine into one
 * multiplier capped at 6 that divides intervals, while semi-rifle cannonade replaces the interval
 * with one second. Primed chamber, abundant munitions and primary crosshair keep their state in
 * the player's persistent data under the TAG keys, so their mark, check, stack and clear methods
 * must use the same keys.
 */
package com.veldevio.compat.tacz;

import com.veldevio.VeldeVioMod;
import com.veldevio.enchantment.AbundantMunitionsEnchantment;
import com.veldevio.enchantment.PrimaryCrosshairEnchantment;
import com.veldevio.enchantment.PrimedFastHandsEnchantment;
import com.veldevio.enchantment.PrimedShredEnchantment;
import com.veldevio.enchantment.SpeedTriggerEnchantment;
import com.veldevio.enchantment.VigilanteFervorEnchantment;
import com.veldevio.enchantment.VileAccelerationEnchantment;
import com.veldevio.util.PlayerEnchantmentHelper;

import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Applies this mod's enchantments to gun mod objects through reflection. Player state lives in
 * persistent data under the veldevio-prefixed keys below.
 */
public final class TaczRangedEnchantmentHelper {
    /**
     * These four keys describe one primed-chamber shot: a primed flag, a fired flag, the m_46467_
     * value when it fired and a weapon hash; clearPrimedChamberShot removes all four together.
     */
    private static final String TAG_PC_PRIMED = "veldevio:pc_primed";
    private static final String TAG_PC_FIRST_BULLET_FIRED = "veldevio:pc_first_bullet_fired";
    private static final String TAG_PC_FIRST_BULLET_PENDING_TICK = "veldevio:pc_first_bullet_pending_tick";
    private static final String TAG_PC_FIRST_WEAPON_HASH = "veldevio:pc_first_weapon_hash";
    /**
     * Wall-clock milliseconds of the previous accelerateActiveReload pass, so each pass grants
     * bonus time only for the gap since the last one.
     */
    private static final String TAG_FAST_HANDS_LAST_TICK_MS = "veldevio:fast_hands_last_tick_ms";
    /**
     * The m_46467_ value up to which the abundant munitions discount counts; getAmmoEfficiency
     * treats it as active while it is at or above the current value.
     */
    public static final String TAG_ABUNDANT_MUNITIONS_UNTIL = "veldevio:abundant_munitions_until";
    /**
     * Sneak state from the previous call, kept so one press starts the effect only once.
     */
    public static final String TAG_ABUNDANT_MUNITIONS_SHIFT_DOWN = "veldevio:abundant_munitions_shift_down";
    /**
     * Stack count, clamped to 0..10 when read, and its expiry, which each weak-point hit sets 200
     * beyond the current m_46467_ value.
     */
    private static final String TAG_PRIMARY_CROSSHAIR_STACKS = "veldevio:primary_crosshair_stacks";
    private static final String TAG_PRIMARY_CROSSHAIR_UNTIL = "veldevio:primary_crosshair_until";
    public static final String TAG_TRUTH_WHISPER_HOMING = "veldevio:truth_whisper_homing";
    /**
     * Compared with the string form of an enchantment's registry key in
     * canTaczApplyExternalLootEnchantment.
     */
    private static final Set<String> SUPPORTED_TACZ_LOOT_ENCHANTMENTS = Set.of(
            "minecraft:looting",
            "apotheosis:knowledge",
            "apotheosis:capturing",
            "apotheosis:scavenger"
    );

    /**
     * Only static members; the class is never instantiated.
     */
    private TaczRangedEnchantmentHelper() {
    }

    /**
     * The player comes from the shoot object's shooter field, or else from TaczFireRateContext;
     * with neither, the gun mod's cooldown is returned unchanged. The enchantments are read from
     * getBestTaczStack, not from the gun held in the shoot data.
     */
    public static long applyServerShootCooldown(Object livingEntityShoot, long timestamp, long originalCooldown) {
        Player player = getShooterPlayer(livingEntityShoot);
        if (player == null) {
            player = TaczFireRateContext.getCurrentPlayer();
        }
        if (player == null) {
            return originalCooldown;
        }

        ItemStack weapon = getBestTaczStack(player);
        int semiLevel = getItemEnchantmentLevel(weapon, VeldeVioMod.SEMI_RIFLE_CANNONADE);
        // -1 stands for a missing data object or field and makes the later steps use the cooldown
        // without timing.
        long shootTimestamp = getLongField(getField(livingEntityShoot, "data"), "shootTimestamp", -1L);
        if (semiLevel > 0) {
            // Semi-rifle cannonade forces a fixed one-second interval measured from the last shot
            if (shootTimestamp >= 0L) {
                // For example, 300 ms after the last shot this gives 1000 − 300 − 5 = 695; from
                // 995 ms on it is 0.
                return Math.max(1000L - (timestamp - shootTimestamp) - 5L, 0L);
            }
            return originalCooldown;
        }

        return scaleCooldownLeft(originalCooldown, shootTimestamp, timestamp, getFireRateMultiplier(weapon));
    }

    /**
     * On the client the semi-rifle case only caps the cooldown at 1000 instead of timing it from
     * the last shot.
     */
    public static long applyClientShootCooldown(Object localPlayerShoot, long originalCooldown) {
        Player player = getField(localPlayerShoot, "player") instanceof Player p ? p : null;
        if (player == null) {
            return originalCooldown;
        }

        ItemStack weapon = getBestTaczStack(player);
        int semiLevel = getItemEnchantmentLevel(weapon, VeldeVioMod.SEMI_RIFLE_CANNONADE);
        if (semiLevel > 0) {
            return Math.min(originalCooldown, 1000L);
        }

        long shootTimestamp = getLongField(getField(localPlayerShoot, "data"), "clientShootTimestamp", -1L);
        // The current time is System.currentTimeMillis, so clientShootTimestamp is compared in
        // wall-clock milliseconds.
        return scaleCooldownLeft(originalCooldown, shootTimestamp, System.currentTimeMillis(), getFireRateMultiplier(weapon));
    }

    /**
     * The weapon is the script's own itemStack when present; semi-rifle cannonade returns a flat
     * 1000 whatever the original was, and non-player shooters are left unchanged.
     */
    public static long applyScriptShootInterval(Object scriptApi, long originalInterval) {
        LivingEntity shooter = getLivingShooter(scriptApi);
        if (shooter instanceof Player player) {
            ItemStack weapon = getScriptItemStack(scriptApi, player);
            int semiLevel = getItemEnchantmentLevel(weapon, VeldeVioMod.SEMI_RIFLE_CANNONADE);
            if (semiLevel > 0) {
                return 1000L;
            }
            return scaleCooldown(originalInterval, getFireRateMultiplier(weapon));
        }
        return originalInterval;
    }

    public static long applyAnimationShootInterval(Object animationContext, long originalInterval) {
        // Here currentGunItem is read as a plain ItemStack, whereas getCurrentGunStack expects a
        // Supplier; any other value falls back to ItemStack.f_41583_.
        ItemStack weapon = getField(animationContext, "currentGunItem") instanceof ItemStack stack
                ? stack
                : ItemStack.f_41583_;
        int semiLevel = getItemEnchantmentLevel(weapon, VeldeVioMod.SEMI_RIFLE_CANNONADE);
        if (semiLevel > 0) {
            return 1000L;
        }
        return scaleCooldown(originalInterval, getFireRateMultiplier(weapon));
    }

    /**
     * Elapsed reload time is multiplied so the reload reaches its end sooner; Math.max keeps it
     * from ever dropping below the real time. For example, 400 ms at 1.5 becomes 600.
     */
    public static long applyScriptElapsedReloadTime(Object scriptApi, long elapsedReloadTime) {
        LivingEntity shooter = getLivingShooter(scriptApi);
        if (shooter instanceof Player player) {
            ItemStack weapon = getScriptItemStack(scriptApi, player);
            int level = getItemEnchantmentLevel(weapon, VeldeVioMod.PRIMED_FAST_HANDS);
            if (level <= 0) {
                return elapsedReloadTime;
            }
            return Math.max(elapsedReloadTime, Math.round(elapsedReloadTime * PrimedFastHandsEnchantment.getReloadSpeedMultiplier(level)));
        }
        return elapsedReloadTime;
    }

    public static float getReloadTimeScale(Player player) {
        if (player == null) {
            return 1.0F;
        }
        ItemStack weapon = getBestTaczStack(player);
        int level = getItemEnchantmentLevel(weapon, VeldeVioMod.PRIMED_FAST_HANDS);
        return level > 0 ? PrimedFastHandsEnchantment.getReloadSpeedMultiplier(level) : 1.0F;
    }

    /**
     * Moves the data's reloadTimestamp backwards on each pass so the gun mod sees more reload time
     * elapsed than has passed.
     */
    public static void accelerateActiveReload(Object livingEntityReload) {
        LivingEntity shooter = getLivingShooter(livingEntityReload);
        if (!(shooter instanceof Player player)) {
            return;
        }

        Object data = getField(livingEntityReload, "data");
        if (data == null || !isReloading(data)) {
            // Removing the key when no reload runs makes the first pass of the next reload only
            // record a time and grant nothing.
            player.getPersistentData().m_128473_(TAG_FAST_HANDS_LAST_TICK_MS);
            return;
        }

        ItemStack weapon = getCurrentGunStack(data);
        if (weapon.m_41619_()) {
            weapon = getBestTaczStack(player);
        }
        int level = getItemEnchantmentLevel(weapon, VeldeVioMod.PRIMED_FAST_HANDS);
        if (level <= 0) {
            player.getPersistentData().m_128473_(TAG_FAST_HANDS_LAST_TICK_MS);
            return;
        }

        float mult = PrimedFastHandsEnchantment.getReloadSpeedMultiplier(level);
        // Multipliers at or below 1.001 return without refreshing the key.
        if (mult <= 1.001F) {
            return;
        }

        long now = System.currentTimeMillis();
        long last = player.getPersistentData().m_128454_(TAG_FAST_HANDS_LAST_TICK_MS);
        player.getPersistentData().m_128356_(TAG_FAST_HANDS_LAST_TICK_MS, now);
        // The stored time is replaced before this check, so a pass with no earlier time, or with
        // the clock going backwards, only records now.
        if (last <= 0L || now <= last) {
            return;
        }

        // Shift the reload start back by the extra time the multiplier grants since the last tick
        long elapsed = Math.min(100L, now - last);
        // The gap is capped at 100 ms to bound the bonus after a long pause; 80 ms at 1.5 grants
        // round(80 × 0.5) = 40 ms.
        long bonusElapsed = Math.round(elapsed * (mult - 1.0F));
        if (bonusElapsed <= 0L) {
            return;
        }

        long timestamp = getLongField(data, "reloadTimestamp", -1L);
        // Only a positive timestamp is shifted; -1 means the field was missing or not a number.
        if (timestamp > 0L) {
            setLongField(data, "reloadTimestamp", timestamp - bonusElapsed);
        }
    }

    /**
     * Shortens the countdown of a reload state object by the same fast-hands multiplier, reading
     * it via getStateType and getCountDown and writing it via setCountDown.
     */
    public static void syncAcceleratedReloadState(Object livingEntityReload, Object reloadState) {
        LivingEntity shooter = getLivingShooter(livingEntityReload);
        if (!(shooter instanceof Player player) || reloadState == null) {
            return;
        }

        Object data = getField(livingEntityReload, "data");
        if (data == null) {
            return;
        }

        ItemStack weapon = getCurrentGunStack(data);
        if (weapon.m_41619_()) {
            weapon = getBestTaczStack(player);
        }
        int level = getItemEnchantmentLevel(weapon, VeldeVioMod.PRIMED_FAST_HANDS);
        if (level <= 0) {
            return;
        }

        float mult = PrimedFastHandsEnchantment.getReloadSpeedMultiplier(level);
        if (mult <= 1.001F) {
            return;
        }

        Object stateType = invokeNoArg(reloadState, "getStateType");
        Object reloading = invokeNoArg(stateType, "isReloading");
        // Anything other than a Boolean true from isReloading, including a failed lookup, leaves
        // the state alone.
        if (!(reloading instanceof Boolean bool) || !bool) {
            return;
        }

        Object countDownValue = invokeNoArg(reloadState, "getCountDown");
        if (!(countDownValue instanceof Number number)) {
            return;
        }
        long countDown = number.longValue();
        if (countDown <= 0L) {
            return;
        }

        // For example, a countdown of 900 at 1.5 becomes 600; the value is written only when it
        // shrinks.
        long scaled = Math.max(0L, Math.round(countDown / mult));
        if (scaled < countDown) {
            invokeOneLong(reloadState, "setCountDown", scaled);
        }
    }

    /**
     * Each of the four enchantments that is present multiplies in one plus its bonus, so bonuses
     * of 0.5 and 1.0 give 1.5 × 2.0 = 3.0; the product is capped at 6. An absent or failing weapon
     * gives 1.
     */
    public static float getFireRateMultiplier(ItemStack weapon) {
        if (weapon == null || weapon.m_41619_()) {
            return 1.0F;
        }

        int vileLevel = getItemEnchantmentLevel(weapon, VeldeVioMod.VILE_ACCELERATION);
        int speedLevel = getItemEnchantmentLevel(weapon, VeldeVioMod.SPEED_TRIGGER);
        int fervorLevel = getItemEnchantmentLevel(weapon, VeldeVioMod.VIGILANTE_FERVOR);
        int shredLevel = getItemEnchantmentLevel(weapon, VeldeVioMod.PRIMED_SHRED);
        float multiplier = 1.0F;
        if (vileLevel > 0) {
            multiplier *= 1.0F + VileAccelerationEnchantment.getFireRateBonus(vileLevel, true);
        }
        if (speedLevel > 0) {
            multiplier *= 1.0F + SpeedTriggerEnchantment.getFireRateBonus(speedLevel, true);
        }
        if (fervorLevel > 0) {
            multiplier *= 1.0F + VigilanteFervorEnchantment.getFireRateBonus(fervorLevel, true);
        }
        if (shredLevel > 0) {
            multiplier *= 1.0F + PrimedShredEnchantment.getFireRateBonus(shredLevel, true);
        }
        return Math.min(multiplier, 6.0F);
    }

    /**
     * A primed flag turns into a fired shot stamped with the shooter's current m_46467_ value; the
     * weapon hash key is left as it is.
     */
    public static void consumePrimedChamberForShot(Object livingEntityShoot) {
        LivingEntity shooter = getLivingShooter(livingEntityShoot);
        if (shooter == null) {
            return;
        }

        if (shooter.getPersistentData().m_128471_(TAG_PC_PRIMED)) {
            shooter.getPersistentData().m_128473_(TAG_PC_PRIMED);
            shooter.getPersistentData().m_128379_(TAG_PC_FIRST_BULLET_FIRED, true);
            shooter.getPersistentData().m_128356_(TAG_PC_FIRST_BULLET_PENDING_TICK, shooter.m_9236_().m_46467_());
        }
    }

    /**
     * Marks the shot as a primed-chamber shot when the gun carries primed chamber and its magazine
     * counts as full; a shot already marked as fired is not overwritten.
     */
    public static void markPrimedChamberFullMagazineShot(Object livingEntityShoot) {
        LivingEntity shooter = getLivingShooter(livingEntityShoot);
        if (!(shooter instanceof Player player)) {
            return;
        }
        if (player.getPersistentData().m_128471_(TAG_PC_FIRST_BULLET_FIRED)) {
            return;
        }

        Object data = getField(livingEntityShoot, "data");
        ItemStack weapon = getCurrentGunStack(data);
        if (weapon.m_41619_()) {
            weapon = getBestTaczStack(player);
        }

        int level = getItemEnchantmentLevel(weapon, VeldeVioMod.PRIMED_CHAMBER);
        if (level <= 0) {
            return;
        }
        if (!isFirstMagazineShotCandidate(weapon)) {
            return;
        }

        player.getPersistentData().m_128473_(TAG_PC_PRIMED);
        player.getPersistentData().m_128379_(TAG_PC_FIRST_BULLET_FIRED, true);
        player.getPersistentData().m_128356_(TAG_PC_FIRST_BULLET_PENDING_TICK, player.m_9236_().m_46467_());
        // Binding the shot to this weapon's hash lets isPendingPrimedChamberShot reject a
        // different gun.
        player.getPersistentData().m_128405_(TAG_PC_FIRST_WEAPON_HASH, getWeaponIdentityHash(weapon));
    }

    /**
     * True only when the weapon has primed chamber, a fired shot is recorded, it is not older than
     * maxAgeTicks and its hash matches or is unbound.
     */
    public static boolean isPendingPrimedChamberShot(Player player, ItemStack weapon, long maxAgeTicks) {
        if (player == null || weapon == null || weapon.m_41619_()) {
            return false;
        }

        int level = getItemEnchantmentLevel(weapon, VeldeVioMod.PRIMED_CHAMBER);
        if (level <= 0) {
            return false;
        }

        var data = player.getPersistentData();
        if (!data.m_128471_(TAG_PC_FIRST_BULLET_FIRED)) {
            return false;
        }

        long pendingTick = data.m_128454_(TAG_PC_FIRST_BULLET_PENDING_TICK);
        // A stored tick of 0 or less skips the age check; a stale shot clears every primed-chamber
        // key before returning false.
        if (pendingTick > 0L && player.m_9236_().m_46467_() - pendingTick > maxAgeTicks) {
            clearPrimedChamberShot(player);
            return false;
        }

        // A stored hash of 0 means the shot was not bound to a specific weapon
        int expectedHash = data.m_128451_(TAG_PC_FIRST_WEAPON_HASH);
        return expectedHash == 0 || expectedHash == getWeaponIdentityHash(weapon);
    }

    public static void clearPrimedChamberShot(Player player) {
        if (player == null) {
            return;
        }
        var data = player.getPersistentData();
        data.m_128473_(TAG_PC_PRIMED);
        data.m_128473_(TAG_PC_FIRST_BULLET_FIRED);
        data.m_128473_(TAG_PC_FIRST_BULLET_PENDING_TICK);
        data.m_128473_(TAG_PC_FIRST_WEAPON_HASH);
    }

    /**
     * Prefers the main-hand stack, then the off-hand stack, if it carries one of the enchantments
     * below; otherwise it returns the main-hand stack even without any.
     */
    public static ItemStack getBestTaczStack(Player player) {
        if (player == null) {
            return ItemStack.f_41583_;
        }

        ItemStack main = player.m_21205_();
        if (hasAnyRelevantTaczEnchantment(main)) {
            return main;
        }

        ItemStack off = player.m_21206_();
        if (hasAnyRelevantTaczEnchantment(off)) {
            return off;
        }
        return main;
    }

    /**
     * True when the stack passes the m_41619_ check as non-empty in the negative sense used here
     * and has any of the ten listed enchantments at level above 0.
     */
    public static boolean hasAnyRelevantTaczEnchantment(ItemStack stack) {
        return !stack.m_41619_() && (
                getItemEnchantmentLevel(stack, VeldeVioMod.VILE_ACCELERATION) > 0
                        || getItemEnchantmentLevel(stack, VeldeVioMod.SPEED_TRIGGER) > 0
                        || getItemEnchantmentLevel(stack, VeldeVioMod.VIGILANTE_FERVOR) > 0
                        || getItemEnchantmentLevel(stack, VeldeVioMod.PRIMED_SHRED) > 0
                        || getItemEnchantmentLevel(stack, VeldeVioMod.METAL_AUGER) > 0
                        || getItemEnchantmentLevel(stack, VeldeVioMod.SEMI_RIFLE_CANNONADE) > 0
                        || getItemEnchantmentLevel(stack, VeldeVioMod.PRIMED_FAST_HANDS) > 0
                        || getItemEnchantmentLevel(stack, VeldeVioMod.PRIMED_CHAMBER) > 0
                        || getItemEnchantmentLevel(stack, VeldeVioMod.ABUNDANT_MUNITIONS) > 0
                        || getItemEnchantmentLevel(stack, VeldeVioMod.PRIMARY_CROSSHAIR) > 0
        );
    }

    /**
     * Starts the abundant munitions window on a sneak press while holding a gun mod item; nothing
     * happens when m_5776_ is true for the player's level.
     */
    public static void handleAbundantMunitionsShift(Player player) {
        if (player == null || player.m_9236_().m_5776_()) {
            return;
        }

        var data = player.getPersistentData();
        boolean down = player.m_6144_();
        boolean wasDown = data.m_128471_(TAG_ABUNDANT_MUNITIONS_SHIFT_DOWN);
        // The new sneak state is saved before any early return, so releasing and pressing again is
        // needed to trigger a second time.
        data.m_128379_(TAG_ABUNDANT_MUNITIONS_SHIFT_DOWN, down);
        // Only trigger on the press edge of the sneak key
        if (!down || wasDown) {
            return;
        }

        ItemStack weapon = getBestTaczStack(player);
        if (!isLikelyTaczWeapon(weapon)) {
            return;
        }

        // The level comes from the helmet, not the gun; f_36079_ must be at least 50, and -50 is
        // then passed to m_6756_.
        int level = getHelmetEnchantmentLevel(player, VeldeVioMod.ABUNDANT_MUNITIONS);
        if (level <= 0 || player.f_36079_ < 50) {
            return;
        }

        int duration = AbundantMunitionsEnchantment.getDurationTicks(level);
        if (duration <= 0) {
            return;
        }

        player.m_6756_(-50);
        // The window ends duration past the current m_46467_ value; a new press replaces the old
        // end instead of adding to it.
        data.m_128356_(TAG_ABUNDANT_MUNITIONS_UNTIL, player.m_9236_().m_46467_() + duration);
    }

    /**
     * Skips ammo use when a random draw from m_217043_ falls below getAmmoEfficiency, and only if
     * ammo is actually available; with an efficiency of 0.825, draws below 0.825 skip consumption.
     */
    public static boolean shouldSkipAmmoConsumption(Object scriptApi) {
        LivingEntity shooter = getLivingShooter(scriptApi);
        if (!(shooter instanceof Player player) || player.m_9236_().m_5776_()) {
            return false;
        }

        ItemStack weapon = getScriptItemStack(scriptApi, player);
        if (weapon.m_41619_()) {
            return false;
        }
        if (!hasAmmoAvailableForFreeShot(scriptApi, weapon)) {
            return false;
        }
        float efficiency = getAmmoEfficiency(player, weapon);
        return efficiency > 0.0F && player.m_217043_().m_188501_() < efficiency;
    }

    /**
     * Builds a consumption multiplier and returns one minus it, clamped to 0..0.99. For example,
     * an active window gives 0.25, and a crosshair efficiency of 0.3 makes it 0.25 × 0.7 = 0.175,
     * so 0.825 is returned.
     */
    public static float getAmmoEfficiency(Player player, ItemStack weapon) {
        if (player == null || weapon == null || weapon.m_41619_()) {
            return 0.0F;
        }

        float consumeMultiplier = 1.0F;
        long now = player.m_9236_().m_46467_();
        if (player.getPersistentData().m_128454_(TAG_ABUNDANT_MUNITIONS_UNTIL) >= now
                && getHelmetEnchantmentLevel(player, VeldeVioMod.ABUNDANT_MUNITIONS) > 0) {
            consumeMultiplier *= 0.25F;
        }

        int primaryLevel = getHelmetEnchantmentLevel(player, VeldeVioMod.PRIMARY_CROSSHAIR);
        int primaryStacks = getPrimaryCrosshairStacks(player);
        if (primaryLevel > 0 && primaryStacks > 0) {
            // The crosshair part is capped at 0.99 on its own before it is combined.
            float primaryEfficiency = Math.min(
                    0.99F,
                    PrimaryCrosshairEnchantment.getAmmoEfficiencyPerStack(primaryLevel) * primaryStacks
            );
            consumeMultiplier *= 1.0F - primaryEfficiency;
        }

        return Math.max(0.0F, Math.min(0.99F, 1.0F - consumeMultiplier));
    }

    /**
     * Reading also expires the stacks: an end value below the current m_46467_ value removes both
     * crosshair keys and returns 0.
     */
    public static int getPrimaryCrosshairStacks(Player player) {
        if (player == null) {
            return 0;
        }
        var data = player.getPersistentData();
        long until = data.m_128454_(TAG_PRIMARY_CROSSHAIR_UNTIL);
        if (until < player.m_9236_().m_46467_()) {
            data.m_128473_(TAG_PRIMARY_CROSSHAIR_STACKS);
            data.m_128473_(TAG_PRIMARY_CROSSHAIR_UNTIL);
            return 0;
        }
        return Math.max(0, Math.min(10, data.m_128451_(TAG_PRIMARY_CROSSHAIR_STACKS)));
    }

    /**
     * Each weak-point hit with a non-empty weapon and a crosshair helmet adds one stack, up to 10,
     * and restarts the 200-long window; stacks read as already expired start again from 0.
     */
    public static void tryAddPrimaryCrosshairStack(Player player, ItemStack weapon, boolean weakPointHit) {
        if (player == null || weapon == null || weapon.m_41619_() || !weakPointHit) {
            return;
        }
        int level = getHelmetEnchantmentLevel(player, VeldeVioMod.PRIMARY_CROSSHAIR);
        if (level <= 0) {
            return;
        }
        int currentStacks = getPrimaryCrosshairStacks(player);
        var data = player.getPersistentData();
        data.m_128405_(TAG_PRIMARY_CROSSHAIR_STACKS, Math.min(10, currentStacks + 1));
        data.m_128356_(TAG_PRIMARY_CROSSHAIR_UNTIL, player.m_9236_().m_46467_() + 200L);
    }

    /**
     * A magazine counts as full at the maximum, or one short when a bullet sits in the barrel:
     * with 30 max, 29 plus a barrel bullet is full. Unknown counts (-1) give false.
     */
    public static boolean isFullMagazine(ItemStack weapon) {
        if (weapon == null || weapon.m_41619_()) {
            return false;
        }

        Object gun = weapon.m_41720_();
        int currentAmmo = invokeInt(gun, "getCurrentAmmoCount", weapon);
        int maxAmmo = getMaxAmmoWithAttachments(gun, weapon);
        if (currentAmmo < 0 || maxAmmo <= 0) {
            return false;
        }
        boolean barrel = invokeBoolean(gun, "hasBulletInBarrel", weapon);
        return currentAmmo >= maxAmmo || (barrel && currentAmmo >= Math.max(0, maxAmmo - 1));
    }

    /**
     * Same test as isFullMagazine, but when the maximum cannot be found, any bullet in the barrel
     * or any positive count qualifies.
     */
    public static boolean isFirstMagazineShotCandidate(ItemStack weapon) {
        if (weapon == null || weapon.m_41619_()) {
            return false;
        }

        Object gun = weapon.m_41720_();
        int currentAmmo = invokeInt(gun, "getCurrentAmmoCount", weapon);
        int maxAmmo = getMaxAmmoWithAttachments(gun, weapon);
        boolean barrel = invokeBoolean(gun, "hasBulletInBarrel", weapon);

        if (currentAmmo < 0) {
            return false;
        }
        if (maxAmmo <= 0) {
            return barrel || currentAmmo > 0;
        }
        return currentAmmo >= maxAmmo || (barrel && currentAmmo >= Math.max(0, maxAmmo - 1));
    }

    /**
     * Builds a one-line key=value summary of the values the primed-chamber checks use.
     */
    public static String getPrimedChamberAmmoDebug(ItemStack weapon) {
        if (weapon == null || weapon.m_41619_()) {
            return "empty_weapon";
        }

        Object gun = weapon.m_41720_();
        int currentAmmo = invokeInt(gun, "getCurrentAmmoCount", weapon);
        int maxAmmo = getMaxAmmoWithAttachments(gun, weapon);
        boolean barrel = invokeBoolean(gun, "hasBulletInBarrel", weapon);
        return "item=" + gun.getClass().getName()
                + ",currentAmmo=" + currentAmmo
                + ",maxAmmo=" + maxAmmo
                + ",barrel=" + barrel
                + ",candidate=" + isFirstMagazineShotCandidate(weapon)
                + ",hash=" + getWeaponIdentityHash(weapon);
    }

    /**
     * Combines System.identityHashCode of the item object with the hashes of the stack's getGunId
     * and getGunDisplayId results in steps of 31 × hash + part. The identity part is the same for
     * every stack of one item object, so the ids are what tell such guns apart.
     */
    public static int getWeaponIdentityHash(ItemStack weapon) {
        if (weapon == null || weapon.m_41619_()) {
            return 0;
        }

        int hash = System.identityHashCode(weapon.m_41720_());
        Object gunId = invokeOneArg(weapon.m_41720_(), "getGunId", weapon);
        if (gunId != null) {
            hash = 31 * hash + gunId.hashCode();
        }
        Object displayId = invokeOneArg(weapon.m_41720_(), "getGunDisplayId", weapon);
        if (displayId != null) {
            hash = 31 * hash + displayId.hashCode();
        }
        // 0 is reserved for "no weapon"
        return hash == 0 ? 1 : hash;
    }

    /**
     * Asks the gun mod's API for the magazine size with attachments through getCommonGunIndex,
     * getGunData and getAmmoCountWithAttachment; -1 means unknown.
     */
    private static int getMaxAmmoWithAttachments(Object gun, ItemStack weapon) {
        try {
            Object gunId = invokeOneArg(gun, "getGunId", weapon);
            if (gunId == null) {
                return -1;
            }

            Class<?> timelessApi = Class.forName("com.tacz.guns.api.TimelessAPI");
            Class<?> resourceLocation = Class.forName("net.minecraft.resources.ResourceLocation");
            var getCommonGunIndex = timelessApi.getMethod("getCommonGunIndex", resourceLocation);
            // The method is static, so it is invoked with a null receiver.
            Object optional = getCommonGunIndex.invoke(null, gunId);
            Object gunIndex = optional instanceof Optional<?> opt ? opt.orElse(null) : null;
            if (gunIndex == null) {
                return -1;
            }

            Object gunData = invokeNoArg(gunIndex, "getGunData");
            if (gunData == null) {
                return -1;
            }

            Class<?> attachmentDataUtils = Class.forName("com.tacz.guns.util.AttachmentDataUtils");
            var getAmmoCount = attachmentDataUtils.getMethod(
                    "getAmmoCountWithAttachment",
                    ItemStack.class,
                    gunData.getClass()
            );
            Object value = getAmmoCount.invoke(null, weapon, gunData);
            return value instanceof Number number ? number.intValue() : -1;
        } catch (Throwable ignored) {
            // Fall back to the base magazine size without attachments
            Object gunData = null;
            // The fallback repeats the lookup without exact parameter types and reads
            // getAmmoAmount; a null at any step ends in -1 because the helpers return null for
            // null owners.
            try {
                Object gunId = invokeOneArg(gun, "getGunId", weapon);
                Object optional = invokeStaticOneArg("com.tacz.guns.api.TimelessAPI", "getCommonGunIndex", gunId);
                Object gunIndex = optional instanceof Optional<?> opt ? opt.orElse(null) : null;
                gunData = invokeNoArg(gunIndex, "getGunData");
            } catch (Throwable ignoredAgain) {
                return -1;
            }
            Object amount = invokeNoArg(gunData, "getAmmoAmount");
            return amount instanceof Number number ? number.intValue() : -1;
        }
    }

    private static long scaleCooldown(long original, float multiplier) {
        if (original <= 0 || multiplier <= 1.001F) {
            return original;
        }
        // The interval is divided by the multiplier, so 100 ms at 2.0 becomes 50 ms. Non-positive
        // intervals and multipliers up to 1.001 come back unchanged.
        return Math.max(0L, Math.round(original / multiplier));
    }

    /**
     * The gun's cooldown is what is left of its interval since the last shot, so the interval
     * (that cooldown plus the time since the shot) is divided and the time since taken off
     * again: the gun is ready interval ÷ multiplier after the shot. With no last shot known, the
     * cooldown itself is divided.
     */
    private static long scaleCooldownLeft(long cooldown, long shootTimestamp, long now, float multiplier) {
        if (shootTimestamp < 0L) {
            return scaleCooldown(cooldown, multiplier);
        }
        // For example, a cooldown of 60 with 40 ms since the shot is an interval of 100, which at
        // 2.0 becomes 50, leaving 50 − 40 = 10; a result below 0 becomes 0.
        return Math.max(0L, scaleCooldown(cooldown + now - shootTimestamp, multiplier) - (now - shootTimestamp));
    }

    /**
     * The script's itemStack field wins when it passes the m_41619_ check as non-empty in the
     * negative sense used here; otherwise the player's best stack is used.
     */
    public static ItemStack getScriptItemStack(Object scriptApi, Player fallbackPlayer) {
        Object stack = getField(scriptApi, "itemStack");
        if (stack instanceof ItemStack itemStack && !itemStack.m_41619_()) {
            return itemStack;
        }
        return getBestTaczStack(fallbackPlayer);
    }

    /**
     * Null when the owner is null, lacks a shooter field or holds something that is not a
     * LivingEntity.
     */
    public static LivingEntity getLivingShooter(Object owner) {
        Object shooter = getField(owner, "shooter");
        return shooter instanceof LivingEntity living ? living : null;
    }

    /**
     * False unless the data's reloadStateType answers isReloading with Boolean true.
     */
    private static boolean isReloading(Object data) {
        Object stateType = getField(data, "reloadStateType");
        Object value = invokeNoArg(stateType, "isReloading");
        return value instanceof Boolean bool && bool;
    }

    /**
     * The data holds a Supplier of the gun stack; anything else yields ItemStack.f_41583_.
     */
    private static ItemStack getCurrentGunStack(Object data) {
        Object supplier = getField(data, "currentGunItem");
        if (supplier instanceof Supplier<?> stackSupplier) {
            Object stack = stackSupplier.get();
            if (stack instanceof ItemStack itemStack) {
                return itemStack;
            }
        }
        return ItemStack.f_41583_;
    }

    private static Player getShooterPlayer(Object owner) {
        LivingEntity shooter = getLivingShooter(owner);
        return shooter instanceof Player player ? player : null;
    }

    /**
     * Looks for a declared field with this name on the runtime class and then each superclass up
     * to Object, so private fields of parents are found; a missing field yields null, and any
     * other failure stops the search with null.
     */
    public static Object getField(Object owner, String name) {
        if (owner == null) {
            return null;
        }
        Class<?> clazz = owner.getClass();
        while (clazz != null && clazz != Object.class) {
            try {
                var field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException ignored) {
                clazz = clazz.getSuperclass();
            } catch (Throwable ignored) {
                return null;
            }
        }
        return null;
    }

    /**
     * The fallback is used when the field is missing or does not hold a Number.
     */
    private static long getLongField(Object owner, String name, long fallback) {
        Object value = getField(owner, name);
        return value instanceof Number number ? number.longValue() : fallback;
    }

    /**
     * Walks the class chain like getField and writes with setLong; any failure other than a
     * missing field is swallowed and stops the search.
     */
    private static void setLongField(Object owner, String name, long value) {
        if (owner == null) {
            return;
        }
        Class<?> clazz = owner.getClass();
        while (clazz != null && clazz != Object.class) {
            try {
                var field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                field.setLong(owner, value);
                return;
            } catch (NoSuchFieldException ignored) {
                clazz = clazz.getSuperclass();
            } catch (Throwable ignored) {
                return;
            }
        }
    }

    /**
     * Finds a declared no-argument method up the class chain and invokes it; null for a null
     * owner, no method or any failure, so a null result cannot be told apart from a failure.
     */
    public static Object invokeNoArg(Object owner, String name) {
        if (owner == null) {
            return null;
        }
        Class<?> clazz = owner.getClass();
        while (clazz != null && clazz != Object.class) {
            try {
                var method = clazz.getDeclaredMethod(name);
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
     * Trusts hasAmmoToConsume when it answers true; otherwise a barrel bullet or a positive ammo
     * count is enough.
     */
    private static boolean hasAmmoAvailableForFreeShot(Object scriptApi, ItemStack weapon) {
        Object hasAmmo = invokeNoArg(scriptApi, "hasAmmoToConsume");
        if (hasAmmo instanceof Boolean bool && bool) {
            return true;
        }
        Object gun = weapon.m_41720_();
        return invokeBoolean(gun, "hasBulletInBarrel", weapon) || invokeInt(gun, "getCurrentAmmoCount", weapon) > 0;
    }

    /**
     * Returns 0 for a null or rejected stack, an unregistered enchantment or any RuntimeException
     * from the lookup.
     */
    private static int getItemEnchantmentLevel(ItemStack stack, RegistryObject<Enchantment> enchantment) {
        if (stack == null || stack.m_41619_() || enchantment == null || !enchantment.isPresent()) {
            return 0;
        }
        try {
            return EnchantmentHelper.m_44843_(enchantment.get(), stack);
        } catch (RuntimeException ignored) {
            return 0;
        }
    }

    /**
     * Reads only the head slot; a stack that fails the m_41619_ check here, or one that
     * PlayerEnchantmentHelper.isEnchantDisabled rejects, counts as level 0.
     */
    private static int getHelmetEnchantmentLevel(Player player, RegistryObject<Enchantment> enchantment) {
        if (player == null || enchantment == null || !enchantment.isPresent()) {
            return 0;
        }

        ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
        return helmet.m_41619_() || PlayerEnchantmentHelper.isEnchantDisabled(helmet)
                ? 0
                : getItemEnchantmentLevel(helmet, enchantment);
    }

    /**
     * Judges the item only by its class name, lower-cased with Locale.ROOT so the match does not
     * depend on the system locale.
     */
    public static boolean isLikelyTaczWeapon(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }

        String className = stack.m_41720_().getClass().getName().toLowerCase(Locale.ROOT);
        return className.contains("tacz") || className.contains("tac_z");
    }

    /**
     * Enchantments.f_44982_ is accepted directly; any other enchantment is accepted only if its
     * registry key's string form is in SUPPORTED_TACZ_LOOT_ENCHANTMENTS.
     */
    public static boolean canTaczApplyExternalLootEnchantment(ItemStack stack, Enchantment enchantment) {
        if (!isLikelyTaczWeapon(stack) || enchantment == null) {
            return false;
        }
        if (enchantment == Enchantments.f_44982_) {
            return true;
        }

        ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
        return id != null && SUPPORTED_TACZ_LOOT_ENCHANTMENTS.contains(id.toString());
    }

    private static Object invokeOneArg(Object owner, String name, Object arg) {
        if (owner == null) {
            return null;
        }
        for (Class<?> clazz = owner.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (var method : clazz.getDeclaredMethods()) {
                if (!method.getName().equals(name) || method.getParameterCount() != 1) {
                    continue;
                }
                Class<?> parameter = method.getParameterTypes()[0];
                // A null argument matches the first one-parameter method with this name; since
                // getDeclaredMethods has no fixed order, overloads may be picked either way.
                if (arg == null || parameter.isAssignableFrom(arg.getClass())) {
                    try {
                        method.setAccessible(true);
                        return method.invoke(owner, arg);
                    } catch (Throwable ignored) {
                        return null;
                    }
                }
            }
        }
        // Methods only declared as interface defaults are not found among declared methods
        return invokeInterfaceOneArg(owner, name, arg);
    }

    /**
     * Searches only the interfaces declared directly on the runtime class, not those of its
     * superclasses.
     */
    private static Object invokeInterfaceOneArg(Object owner, String name, Object arg) {
        for (Class<?> iface : owner.getClass().getInterfaces()) {
            Object result = invokeInterfaceOneArg(owner, iface, name, arg);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * A null result counts as not found, so the search goes on into parent interfaces.
     */
    private static Object invokeInterfaceOneArg(Object owner, Class<?> iface, String name, Object arg) {
        for (var method : iface.getMethods()) {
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
     * Searches public methods for one whose single parameter accepts the argument's class; a null
     * argument or any failure gives null.
     */
    private static Object invokeStaticOneArg(String className, String name, Object arg) {
        if (arg == null) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(className);
            for (var method : clazz.getMethods()) {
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
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * -1 marks a failed or non-numeric call, which callers treat as unknown.
     */
    private static int invokeInt(Object owner, String name, Object arg) {
        Object value = invokeOneArg(owner, name, arg);
        return value instanceof Number number ? number.intValue() : -1;
    }

    private static boolean invokeBoolean(Object owner, String name, Object arg) {
        Object value = invokeOneArg(owner, name, arg);
        return value instanceof Boolean bool && bool;
    }

    /**
     * Needs a method declared with exactly one long parameter; it is searched up the class chain,
     * and failures are swallowed.
     */
    private static void invokeOneLong(Object owner, String name, long value) {
        if (owner == null) {
            return;
        }
        Class<?> clazz = owner.getClass();
        while (clazz != null && clazz != Object.class) {
            try {
                var method = clazz.getDeclaredMethod(name, long.class);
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
}
