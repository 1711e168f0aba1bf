/*
 * Lets marked projectiles pass through living targets and blocks while still dealing damage, and
 * gives arrows fired after a player marker a faster, flatter flight. All state lives in persistent
 * NBT: the projectile carries the punch flag, meters, a block budget and the last target UUID; a
 * target carries a fallback flag; a player carries the shot tick. The impact handlers split on the
 * event's hit result. Entity hits go through deliverPunchThroughDamage, rememberEntityHit and
 * keepProjectileMovingForward. Other results spend one block budget, scan and damage living
 * entities beyond the block, then move the projectile past it. Reflection over candidate names
 * reaches arrow fields and damage values on other projectile classes.
 */
package com.veldevio.util;

import com.veldevio.event.VoidGraspHandler;
import com.veldevio.mixin.LivingEntityAccessor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

/**
 * Static helpers only; the private constructor blocks instances.
 */
public final class RangedProjectilePierceHelper {
    /**
     * Public keys so other classes can read or write the same persistent-data entries this class
     * uses.
     */
    public static final String TAG_PROJECTILE_PUNCH_THROUGH = "veldevio:punch_through_projectile";
    public static final String TAG_PROJECTILE_PUNCH_METERS = "veldevio:punch_through_meters";
    public static final String TAG_PROJECTILE_PUNCH_FALLBACK = "veldevio:punch_through_fallback";
    public static final String TAG_PROJECTILE_BLOCK_PIERCE_LEFT = "veldevio:punch_through_blocks_left";
    public static final String TAG_PROJECTILE_PUNCH_LAST_TARGET = "veldevio:punch_last_target";
    public static final String TAG_AUTO_RANGED_ARROW = "veldevio:auto_ranged_arrow";
    public static final String TAG_AUTO_RANGED_ARROW_TICKS = "veldevio:auto_ranged_arrow_ticks";
    public static final String TAG_AUTO_RANGED_SHOT_TICK = "veldevio:auto_ranged_shot_tick";

    /**
     * Used both as the probe step in findClearPosition and as the amount each target box is grown
     * in intersectsTarget.
     */
    private static final double BLOCK_SKIP_EPSILON = 0.35D;
    /**
     * Grows the scan box on every side; scaled by 0.08 it offsets the scan start past the hit, and
     * by 0.75 it extends the scan end.
     */
    private static final double ENTITY_SCAN_PADDING = 1.0D;
    /**
     * Added to the vertical velocity on each tickAutoArrowGravity call while the arrow's counter
     * lasts, which is at most 160 × 0.025 = 4.0 in total.
     */
    private static final double AUTO_ARROW_GRAVITY_COMPENSATION = 0.025D;
    /**
     * applyAutoArrowTrajectory leaves arrows at or above 2.90 alone and raises slower, aligned
     * ones to 3.15.
     */
    private static final double AUTO_ARROW_MIN_FULL_SPEED = 2.90D;
    private static final double AUTO_ARROW_FULL_DRAW_SPEED = 3.15D;
    private static final int AUTO_ARROW_GRAVITY_TICKS = 160;

    /**
     * Each array lists alternative names for one field; every name that resolves is written and
     * names that do not resolve are skipped.
     */
    private static final String[] ARROW_BOOLEAN_GROUND_FIELDS = {"inGround", "f_36703_"};
    private static final String[] ARROW_INT_GROUND_FIELDS = {"inGroundTime", "f_36704_"};
    private static final String[] ARROW_INT_SHAKE_FIELDS = {"shakeTime", "f_36706_"};
    /**
     * Tried in order by estimateProjectileDamage; the first positive numeric result wins, and the
     * fields are read only if all the methods fail.
     */
    private static final String[] TACZ_DAMAGE_METHODS = {"getDamage", "getBaseDamage", "getDamageAmount", "calculateDamage"};
    private static final String[] TACZ_DAMAGE_FIELDS = {"baseDamage", "damage", "cachedDamage", "finalDamage"};

    private RangedProjectilePierceHelper() {
    }

    /**
     * Marks a projectile for punch-through. The block budget is ceil(meters) and at least 1, so
     * 2.3 meters gives 3 blocks and 0.5 gives 1.
     */
    public static void markPunchThrough(Entity projectile, float meters) {
        // Null projectiles, near-zero distances and skipped projectile types are left unmarked.
        if (projectile == null || meters <= 0.001F || shouldSkipPunchThroughProjectile(projectile)) {
            return;
        }
        CompoundTag persistentData = projectile.getPersistentData();
        persistentData.m_128379_(TAG_PROJECTILE_PUNCH_THROUGH, true);
        persistentData.m_128350_(TAG_PROJECTILE_PUNCH_METERS, meters);
        persistentData.m_128405_(TAG_PROJECTILE_BLOCK_PIERCE_LEFT, Math.max(1, (int) Math.ceil(meters)));
    }

    /**
     * True only when the flag is set and the type is not one that shouldSkipPunchThroughProjectile
     * excludes, so a flag set earlier on an excluded type is ignored here.
     */
    public static boolean isPunchThroughProjectile(Entity projectile) {
        return projectile != null
                && !shouldSkipPunchThroughProjectile(projectile)
                && projectile.getPersistentData().m_128471_(TAG_PROJECTILE_PUNCH_THROUGH);
    }

    /**
     * Does nothing unless the projectile is an excluded type; it then removes all four punch
     * entries so leftover markers cannot resurface.
     */
    public static void clearSkippedPunchThroughState(Entity projectile) {
        if (!shouldSkipPunchThroughProjectile(projectile))
            return;
        CompoundTag pd = projectile.getPersistentData();
        pd.m_128473_(TAG_PROJECTILE_PUNCH_THROUGH);
        pd.m_128473_(TAG_PROJECTILE_PUNCH_METERS);
        pd.m_128473_(TAG_PROJECTILE_BLOCK_PIERCE_LEFT);
        pd.m_128473_(TAG_PROJECTILE_PUNCH_LAST_TARGET);
        // Arrows also get their m_36796_ byte reset to 0 when it is nonzero.
        if (projectile instanceof AbstractArrow arrow
                && arrow.m_36796_() != 0) {
            arrow.m_36767_((byte) 0);
        }
    }

    /**
     * Matches by lowercased registry id, by DamageSourceHelper, or by a class name containing all
     * three words. If the registry lookup throws or returns null, the type stays empty and only
     * the other tests decide.
     */
    public static boolean shouldSkipPunchThroughProjectile(Entity projectile) {
        if (projectile == null)
            return false;

        String type = "";
        try {
            var id = BuiltInRegistries.f_256780_.m_7981_(projectile.m_6095_());
            if (id != null)
                type = id.toString().toLowerCase(Locale.ROOT);
        } catch (Exception ignored) {
        }
        String cls = projectile.getClass().getName().toLowerCase(Locale.ROOT);
        return type.equals("cataclysm:maledictio_sagitta")
                || type.contains("maledictio_sagitta")
                || DamageSourceHelper.isCataclysmPhantomArrow(projectile)
                || (cls.contains("cataclysm")
                        && cls.contains("maledictio")
                        && cls.contains("sagitta"));
    }

    /**
     * Void grasp damage never bypasses. Otherwise the source bypasses when either its direct
     * entity or its causing entity is a punch-through projectile, checked in that order.
     */
    public static boolean shouldBypassRejectedProjectileDamage(DamageSource source) {
        if (source == null || VoidGraspHandler.isVoidGraspDamage(source)) {
            return false;
        }
        Entity direct = source.m_7640_();
        if (isPunchThroughProjectile(direct)) {
            return true;
        }
        Entity causing = source.m_7639_();
        return isPunchThroughProjectile(causing);
    }

    /**
     * The target flag marks a damage delivery in progress; deliverMechanicBypassDamage reads it to
     * detect a nested call.
     */
    public static boolean isFallbackActive(LivingEntity target) {
        return target != null
                && target.getPersistentData().m_128471_(TAG_PROJECTILE_PUNCH_FALLBACK);
    }

    /**
     * Clearing removes the key rather than storing false, so isFallbackActive reads it as absent.
     */
    public static void setFallbackActive(LivingEntity target, boolean active) {
        if (target == null) {
            return;
        }
        if (active) {
            target.getPersistentData().m_128379_(TAG_PROJECTILE_PUNCH_FALLBACK, true);
        } else {
            target.getPersistentData().m_128473_(TAG_PROJECTILE_PUNCH_FALLBACK);
        }
    }

    /**
     * Entity and block hits are handled here after other handlers may have cancelled the event. It
     * does nothing when the level's m_5776_ check is true. For a blocked or takeover entity hit,
     * it applies damage itself and turns the outcome into SKIP_ENTITY with the event uncancelled,
     * so the projectile keeps flying.
     */
    public static void handleCanceledProjectileImpact(ProjectileImpactEvent event) {
        if (event == null || event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        if (event.getRayTraceResult() instanceof EntityHitResult entityHit) {
            // Non-living entity hits return without handling the block path either.
            if (!(entityHit.m_82443_() instanceof LivingEntity target))
                return;
            Projectile projectile = event.getProjectile();
            // A projectile never handles its own owner.
            if (!isPunchThroughProjectile(projectile) || projectile.m_19749_() == target)
                return;

            // The same target as the last recorded hit is skipped without damage, so a projectile
            // overlapping one target across ticks damages it once.
            if (isDuplicateEntityHit(projectile, target)) {
                event.setCanceled(false);
                event.setImpactResult(ProjectileImpactEvent.ImpactResult.SKIP_ENTITY);
                keepProjectileMovingForward(projectile);
                return;
            }

            // The hit counts as blocked when another handler cancelled it or chose
            // STOP_AT_CURRENT_NO_DAMAGE. Unblocked hits on ordinary targets fall through to normal
            // handling.
            boolean forceTakeOver = shouldTakeOverProjectileHit(target);
            boolean blocked = event.isCanceled()
                    || event.getImpactResult() == ProjectileImpactEvent.ImpactResult.STOP_AT_CURRENT_NO_DAMAGE;
            if (!blocked && !forceTakeOver) {
                return;
            }

            DamageSource source = createProjectileDamageSource(projectile);
            if (source == null)
                return;
            // A zero estimate stops handling. The event then keeps whatever cancel state and
            // result earlier handlers set.
            float damage = estimateProjectileDamage(projectile);
            if (damage <= 0.0F)
                return;

            deliverPunchThroughDamage(target, source, damage);
            rememberEntityHit(projectile, target);
            event.setCanceled(false);
            event.setImpactResult(ProjectileImpactEvent.ImpactResult.SKIP_ENTITY);
            keepProjectileMovingForward(projectile);
            return;
        }

        // Every result that is not an entity hit goes here, and handleBlockImpact spends budget
        // even when the result is not a BlockHitResult.
        handleBlockImpact(event);
    }

    /**
     * Takes over hits on listed targets before other handlers act. Unlike
     * handleCanceledProjectileImpact, it cancels the event and also sets SKIP_ENTITY. The
     * duplicate check runs only after the takeover test, so unlisted targets are never skipped
     * here.
     */
    public static void handleEarlyProjectileImpact(ProjectileImpactEvent event) {
        if (event == null || event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        if (!(event.getRayTraceResult() instanceof EntityHitResult entityHit)
                || !(entityHit.m_82443_() instanceof LivingEntity target)) {
            return;
        }

        Projectile projectile = event.getProjectile();
        if (!isPunchThroughProjectile(projectile) || projectile.m_19749_() == target)
            return;

        if (!shouldTakeOverProjectileHit(target)) {
            return;
        }

        if (isDuplicateEntityHit(projectile, target)) {
            event.setCanceled(true);
            event.setImpactResult(ProjectileImpactEvent.ImpactResult.SKIP_ENTITY);
            keepProjectileMovingForward(projectile);
            return;
        }

        DamageSource source = createProjectileDamageSource(projectile);
        if (source == null)
            return;
        float damage = estimateProjectileDamage(projectile);
        if (damage <= 0.0F)
            return;

        deliverPunchThroughDamage(target, source, damage);
        rememberEntityHit(projectile, target);
        event.setCanceled(true);
        event.setImpactResult(ProjectileImpactEvent.ImpactResult.SKIP_ENTITY);
        keepProjectileMovingForward(projectile);
    }

    /**
     * The direct damage path is forced only when the source comes from a punch-through projectile
     * and the target is on the takeover list. Otherwise the regular hurt path is tried first.
     */
    public static boolean deliverPunchThroughDamage(LivingEntity target, DamageSource source, float damage) {
        if (target == null || source == null || damage <= 0.0F || target.m_9236_().m_5776_()) {
            return false;
        }
        boolean forceDirect = shouldBypassRejectedProjectileDamage(source) && shouldTakeOverProjectileHit(target);
        return deliverMechanicBypassDamage(target, source, damage, forceDirect);
    }

    /**
     * The public entry always forces the direct path, skipping DamageSourceHelper.deliverHurt.
     */
    public static boolean deliverMechanicBypassDamage(LivingEntity target, DamageSource source, float damage) {
        return deliverMechanicBypassDamage(target, source, damage, true);
    }

    /**
     * Core delivery. If the target's fallback flag is already set, this is a nested call: only the
     * regular hurt path may run, so a forced nested call returns false. The finally block clears
     * the flag only if this call set it, and resets f_19802_ to 0 even if damage throws.
     */
    private static boolean deliverMechanicBypassDamage(LivingEntity target, DamageSource source, float damage,
            boolean forceDirect) {
        if (target == null || source == null || damage <= 0.0F || target.m_9236_().m_5776_()) {
            return false;
        }

        boolean alreadyActive = isFallbackActive(target);
        if (!alreadyActive) {
            setFallbackActive(target, true);
        }
        try {
            // f_19802_ is zeroed before either path so back-to-back piercing hits are not
            // absorbed.
            target.f_19802_ = 0;
            VoidGraspHandler.forceClearInvulnerability(target);
            boolean hurt = false;
            if (!forceDirect) {
                hurt = DamageSourceHelper.deliverHurt(target, source, damage);
            }
            // Apply damage directly when forced or when the regular hurt path was rejected
            if ((forceDirect || !hurt) && !target.m_21224_() && !target.m_213877_() && !alreadyActive) {
                VoidGraspHandler.forceClearInvulnerability(target);
                ((LivingEntityAccessor) target).ren_ying$invokeActuallyHurt(source, damage);
                // actuallyHurt lowers health without running the death path, so a target left at
                // zero health that has not died is killed here with the same source.
                if (target.m_21223_() <= 0.0F && !((LivingEntityAccessor) target).ren_ying$isDead()) {
                    target.m_6667_(source);
                }
                hurt = true;
            }
            // Feedback runs once per successful delivery, whichever path produced it.
            if (hurt) {
                triggerHurtFeedback(target, source);
            }
            return hurt;
        } finally {
            if (!alreadyActive) {
                setFallbackActive(target, false);
            }
            target.f_19802_ = 0;
        }
    }

    /**
     * Decides by lowercased class name or registry id. The enderman test uses equals on the
     * lowercased full class name, so subclasses do not match it. The id is "" when the lookup
     * fails.
     */
    public static boolean shouldTakeOverProjectileHit(LivingEntity target) {
        if (target == null)
            return false;
        String className = target.getClass().getName().toLowerCase(Locale.ROOT);
        String entityId = getEntityTypeId(target);
        return className.equals("net.minecraft.world.entity.monster.enderman")
                || className.contains("endersent")
                || isKnownProjectileImmuneModTarget(className, entityId)
                || isSteelGuardianLike(target)
                || isWitherLike(className, entityId)
                || isNamelessSorcererLike(className, entityId)
                || className.startsWith("net.miauczel.legendary_monsters.");
    }

    public static boolean isKnownProjectileImmuneModTarget(LivingEntity target) {
        if (target == null)
            return false;
        return isKnownProjectileImmuneModTarget(target.getClass().getName().toLowerCase(Locale.ROOT),
                getEntityTypeId(target));
    }

    /**
     * Matches the two mod families either by registry namespace prefix or by package name.
     */
    private static boolean isKnownProjectileImmuneModTarget(String className, String entityId) {
        return entityId.startsWith("cataclysm:")
                || className.startsWith("com.github.l_ender.cataclysm.")
                || className.contains(".cataclysm.")
                || entityId.startsWith("mowziesmobs:")
                || className.startsWith("com.bobmowzie.mowziesmobs.")
                || className.contains(".mowziesmobs.");
    }

    /**
     * Matches by id, by the exact lowercased class name, or by any class whose simple name ends in
     * witherboss.
     */
    private static boolean isWitherLike(String className, String entityId) {
        return "minecraft:wither".equals(entityId)
                || className.equals("net.minecraft.world.entity.boss.wither.witherboss")
                || className.endsWith(".witherboss");
    }

    /**
     * Broad substring match. For example, a class named mymod.namelesssorcerer matches through the
     * last clause even without the underscore.
     */
    private static boolean isNamelessSorcererLike(String className, String entityId) {
        return entityId.endsWith(":nameless_sorcerer")
                || entityId.contains("nameless_sorcerer")
                || className.contains("nameless_sorcerer")
                || (className.contains("nameless") && className.contains("sorcerer"));
    }

    /**
     * Each pair of words must both appear in the same string, class name or id, for a match. For
     * example, an id "x:iron_guardian" matches.
     */
    public static boolean isSteelGuardianLike(LivingEntity target) {
        if (target == null)
            return false;
        String className = target.getClass().getName().toLowerCase(Locale.ROOT);
        String entityId = getEntityTypeId(target);
        return (className.contains("steel") && className.contains("guardian"))
                || (entityId.contains("steel") && entityId.contains("guardian"))
                || (className.contains("iron") && className.contains("guardian"))
                || (entityId.contains("iron") && entityId.contains("guardian"));
    }

    /**
     * Returns "" for null entities, missing ids or lookup exceptions. The string tests on it are
     * then all false, apart from isWitherLike's class-name tests.
     */
    private static String getEntityTypeId(Entity entity) {
        if (entity == null)
            return "";
        try {
            var id = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
            return id == null ? "" : id.toString().toLowerCase(Locale.ROOT);
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Only the most recent target is stored. With hits A, B, A, the second A is not a duplicate
     * and is damaged again.
     */
    private static boolean isDuplicateEntityHit(Entity projectile, LivingEntity target) {
        if (projectile == null || target == null)
            return false;
        CompoundTag data = projectile.getPersistentData();
        return data.m_128403_(TAG_PROJECTILE_PUNCH_LAST_TARGET)
                && data.m_128342_(TAG_PROJECTILE_PUNCH_LAST_TARGET).equals(target.m_20148_());
    }

    /**
     * Overwrites the single stored UUID, which is what isDuplicateEntityHit compares against.
     */
    private static void rememberEntityHit(Entity projectile, LivingEntity target) {
        if (projectile == null || target == null)
            return;
        projectile.getPersistentData().m_128362_(TAG_PROJECTILE_PUNCH_LAST_TARGET, target.m_20148_());
    }

    /**
     * Rebuilds the velocity along the resolved direction at its current length, with a floor of
     * 0.08 so a stopped projectile restarts slowly. f_19812_ is set to true, and arrows also have
     * their ground state cleared.
     */
    private static void keepProjectileMovingForward(Projectile projectile) {
        if (projectile == null) {
            return;
        }
        Vec3 direction = resolveDirection(projectile, null);
        Vec3 velocity = projectile.m_20184_();
        double speed = Math.max(velocity.m_82553_(), 0.08D);
        projectile.m_20256_(direction.m_82490_(speed));
        projectile.f_19812_ = true;
        if (projectile instanceof AbstractArrow) {
            clearArrowGroundState(projectile);
        }
    }

    /**
     * Raises f_20916_ and f_20917_ to at least 10 and sets m_6053_ from the attacker's horizontal
     * bearing. Entity event 2 is broadcast even if the bearing step throws; with no attacker the
     * bearing uses dx = dz = 0.
     */
    private static void triggerHurtFeedback(LivingEntity target, DamageSource source) {
        target.f_20916_ = Math.max(target.f_20916_, 10);
        target.f_20917_ = Math.max(target.f_20917_, 10);

        try {
            Entity attacker = source.m_7639_();
            double dx = attacker != null ? attacker.m_20185_() - target.m_20185_() : 0.0D;
            double dz = attacker != null ? attacker.m_20189_() - target.m_20189_() : 0.0D;
            target.m_6053_((float) (Math.atan2(dz, dx) * (180.0D / Math.PI) - target.m_146908_()));
            target.m_9236_().m_7605_(target, (byte) 2);
        } catch (Throwable ignored) {
            target.m_9236_().m_7605_(target, (byte) 2);
        }
    }

    /**
     * Public guard around triggerHurtFeedback. It skips null inputs and levels whose m_5776_ check
     * is true.
     */
    public static void triggerPunchThroughHurtFeedback(LivingEntity target, DamageSource source) {
        if (target == null || source == null || target.m_9236_().m_5776_()) {
            return;
        }
        triggerHurtFeedback(target, source);
    }

    /**
     * Non-projectile entities get the same direction and speed rebuild, but no arrow ground-state
     * reset.
     */
    public static void keepPiercingProjectileMovingForward(Entity entity) {
        if (entity == null)
            return;
        if (entity instanceof Projectile projectile) {
            keepProjectileMovingForward(projectile);
            return;
        }
        Vec3 direction = resolveDirection(entity, null);
        Vec3 velocity = entity.m_20184_();
        double speed = Math.max(velocity.m_82553_(), 0.08D);
        entity.m_20256_(direction.m_82490_(speed));
        entity.f_19812_ = true;
    }

    /**
     * Block pierce for entities that are not Projectile instances. The direction comes from endVec
     * minus startVec when both are given, otherwise from resolveDirection. The budget is
     * decremented before the scan, so the remaining meters already reflect the block being passed.
     */
    public static void handleTaczBlockPierce(Entity bullet, BlockHitResult result, Vec3 startVec, Vec3 endVec) {
        if (bullet == null || bullet.m_9236_().m_5776_() || !isPunchThroughProjectile(bullet))
            return;

        // A missing budget reads as 0, so unmarked or exhausted bullets stop here.
        int left = bullet.getPersistentData().m_128451_(TAG_PROJECTILE_BLOCK_PIERCE_LEFT);
        if (left <= 0)
            return;

        bullet.getPersistentData().m_128405_(TAG_PROJECTILE_BLOCK_PIERCE_LEFT, left - 1);
        Vec3 hit = result != null ? result.m_82450_() : null;
        Vec3 direction = (startVec != null && endVec != null)
                ? endVec.m_82546_(startVec)
                : null;
        damageEntitiesPastBlock(bullet, hit, direction, getRemainingPunchMeters(bullet));
        nudgeEntityPastBlock(bullet, hit, direction);
    }

    /**
     * Stores the current game time. applyAutoArrowTrajectory accepts it only within 3 ticks and
     * removes it once used.
     */
    public static void markNextAutoArrow(Player player) {
        if (player == null)
            return;
        player.getPersistentData().m_128356_(TAG_AUTO_RANGED_SHOT_TICK,
                player.m_9236_().m_46467_());
    }

    /**
     * Consumes the player's marker and flags the arrow for gravity compensation. A marker of 0 or
     * older than 3 ticks is ignored. Arrows are flagged even when their speed is left alone.
     */
    public static void applyAutoArrowTrajectory(AbstractArrow arrow,
            Player owner) {
        if (arrow == null || owner == null || arrow.m_9236_().m_5776_()) {
            return;
        }

        long markedTick = owner.getPersistentData().m_128454_(TAG_AUTO_RANGED_SHOT_TICK);
        long now = arrow.m_9236_().m_46467_();
        if (markedTick <= 0L || now - markedTick > 3L) {
            return;
        }
        owner.getPersistentData().m_128473_(TAG_AUTO_RANGED_SHOT_TICK);

        CompoundTag persistentData = arrow.getPersistentData();
        persistentData.m_128379_(TAG_AUTO_RANGED_ARROW, true);
        persistentData.m_128405_(TAG_AUTO_RANGED_ARROW_TICKS, AUTO_ARROW_GRAVITY_TICKS);

        Vec3 velocity = arrow.m_20184_();
        double speed = velocity.m_82553_();
        // Speeds at or below 0.05 or at or above 2.90 keep their velocity.
        if (speed <= 0.05D || speed >= AUTO_ARROW_MIN_FULL_SPEED) {
            return;
        }

        Vec3 look = owner.m_20154_();
        Vec3 direction = velocity.m_82541_();
        // The dot product with the normalized look must exceed 0.70, so the arrow points within
        // about 45.6 degrees of where the owner looks. For example, an aligned arrow at speed 2.0
        // is set to 3.15 along its own direction.
        if (look.m_82556_() > 1.0E-6D && direction.m_82526_(look.m_82541_()) > 0.70D) {
            arrow.m_20256_(direction.m_82490_(AUTO_ARROW_FULL_DRAW_SPEED));
            arrow.f_19812_ = true;
        }
    }

    /**
     * Every call first recovers punch-through arrows, flagged for auto gravity or not. For flagged
     * arrows it counts down from 160, adding 0.025 to the vertical velocity while that stays below
     * 1.20. At 0 ticks, or when m_20072_ is true, both tags are removed.
     */
    public static void tickAutoArrowGravity(AbstractArrow arrow) {
        if (arrow == null || arrow.m_9236_().m_5776_()) {
            return;
        }
        recoverPunchThroughArrowMotion(arrow);

        CompoundTag persistentData = arrow.getPersistentData();
        if (!persistentData.m_128471_(TAG_AUTO_RANGED_ARROW)) {
            return;
        }

        int ticks = persistentData.m_128451_(TAG_AUTO_RANGED_ARROW_TICKS);
        if (ticks <= 0 || arrow.m_20072_()) {
            persistentData.m_128473_(TAG_AUTO_RANGED_ARROW);
            persistentData.m_128473_(TAG_AUTO_RANGED_ARROW_TICKS);
            return;
        }

        Vec3 velocity = arrow.m_20184_();
        if (velocity.f_82480_ < 1.20D) {
            arrow.m_20334_(velocity.f_82479_,
                    velocity.f_82480_ + AUTO_ARROW_GRAVITY_COMPENSATION,
                    velocity.f_82481_);
        }
        persistentData.m_128405_(TAG_AUTO_RANGED_ARROW_TICKS, ticks - 1);
    }

    /**
     * Keeps a punch-through arrow from settling: its ground state is cleared on each call, and a
     * velocity below the 0.01 threshold is restarted along its direction.
     */
    private static void recoverPunchThroughArrowMotion(AbstractArrow arrow) {
        if (!isPunchThroughProjectile(arrow)) {
            return;
        }
        clearArrowGroundState(arrow);
        Vec3 velocity = arrow.m_20184_();
        if (velocity.m_82556_() < 0.01D) {
            keepProjectileMovingForward(arrow);
        }
    }

    /**
     * Spends one block of budget per non-entity impact. The event is cancelled with SKIP_ENTITY so
     * the projectile is not stopped. The scan and move happen only for a BlockHitResult.
     */
    private static void handleBlockImpact(ProjectileImpactEvent event) {
        Projectile projectile = event.getProjectile();
        if (!isPunchThroughProjectile(projectile))
            return;

        CompoundTag data = projectile.getPersistentData();
        int left = data.m_128451_(TAG_PROJECTILE_BLOCK_PIERCE_LEFT);
        if (left <= 0)
            return;

        // Decremented first, so for 2.3 meters and budget 3, the first block leaves 2 and
        // getRemainingPunchMeters returns 2.0.
        data.m_128405_(TAG_PROJECTILE_BLOCK_PIERCE_LEFT, left - 1);
        if (event.getRayTraceResult() instanceof BlockHitResult blockHit) {
            damageEntitiesPastBlock(projectile, blockHit.m_82450_(), null, getRemainingPunchMeters(projectile));
            nudgeProjectilePastBlock(projectile, blockHit.m_82450_(), null);
        }
        event.setCanceled(true);
        event.setImpactResult(ProjectileImpactEvent.ImpactResult.SKIP_ENTITY);
    }

    /**
     * Arrows moved past a block also get their ground-state fields cleared, so they do not stay
     * stuck.
     */
    private static void nudgeProjectilePastBlock(Projectile projectile, Vec3 hitLocation, Vec3 preferredDirection) {
        nudgeEntityPastBlock(projectile, hitLocation, preferredDirection);
        if (projectile instanceof AbstractArrow) {
            clearArrowGroundState(projectile);
        }
    }

    /**
     * The scan distance is the larger of the remaining meters and the stored meters, so a stored
     * 2.3 always scans at least 2.3. The scan runs from 0.08 past the hit to 2.3 + 0.75 further,
     * about 3.13 from the hit.
     */
    private static void damageEntitiesPastBlock(Entity projectile, Vec3 hitLocation, Vec3 preferredDirection,
            float remainingMeters) {
        if (projectile == null || hitLocation == null || projectile.m_9236_().m_5776_()) {
            return;
        }

        double distance = Math.max(remainingMeters,
                projectile.getPersistentData().m_128457_(TAG_PROJECTILE_PUNCH_METERS));
        if (distance <= 0.001D)
            return;

        Vec3 direction = resolveDirection(projectile, preferredDirection);
        if (direction.m_82556_() <= 1.0E-8D)
            return;

        Vec3 start = hitLocation.m_82549_(direction.m_82490_(ENTITY_SCAN_PADDING * 0.08D));
        Vec3 end = start.m_82549_(direction.m_82490_(distance + ENTITY_SCAN_PADDING * 0.75D));
        DamageSource source = createProjectileDamageSource(projectile);
        if (source == null)
            return;
        float damage = estimateProjectileDamage(projectile);
        if (damage <= 0.0F)
            return;
        scanAndDamage(projectile, start, end, source, damage);
    }

    /**
     * Collects valid living targets in the padded box and sorts them by position along the
     * segment. Only those whose grown box the segment actually crosses are damaged. At most budget
     * + 1 targets are hit; for example, 2 blocks left allows 3.
     */
    private static void scanAndDamage(Entity projectile, Vec3 start, Vec3 end, DamageSource source, float damage) {
        Level level = projectile.m_9236_();
        AABB box = new AABB(start, end).m_82400_(ENTITY_SCAN_PADDING);
        Entity owner = getProjectileOwner(projectile);
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, box,
                candidate -> isValidPierceTarget(projectile, owner, candidate));
        targets.sort(Comparator.comparingDouble(candidate -> distanceAlongRay(start, end, candidate)));

        // The +1 lets a projectile with no blocks left still hit one entity behind the block it
        // just passed.
        int pierceBudget = Math.max(1, projectile.getPersistentData()
                .m_128451_(TAG_PROJECTILE_BLOCK_PIERCE_LEFT) + 1);

        int hitCount = 0;
        for (LivingEntity target : targets) {
            if (!intersectsTarget(start, end, target))
                continue;
            deliverPunchThroughDamage(target, source, damage);
            hitCount++;

            if (hitCount >= pierceBudget)
                break;
        }
    }

    /**
     * Removed, dead, the projectile itself and the owner are excluded. Player-on-player hits
     * follow m_7099_; all other pairs are allowed.
     */
    private static boolean isValidPierceTarget(Entity projectile, Entity owner, LivingEntity target) {
        if (target == null || target.m_213877_() || target.m_21224_())
            return false;
        if (target == projectile || target == owner)
            return false;
        if (owner instanceof Player player && target instanceof Player otherPlayer) {
            return player.m_7099_(otherPlayer);
        }
        return true;
    }

    /**
     * Growing each box by 0.35 lets near misses along the segment still count.
     */
    private static boolean intersectsTarget(Vec3 start, Vec3 end, LivingEntity target) {
        return target.m_20191_().m_82400_(BLOCK_SKIP_EPSILON).m_82371_(start, end).isPresent();
    }

    /**
     * Orders targets by where their box centre projects onto the segment, clamped to its ends,
     * measured from start. A near-zero segment falls back to the distance to the entity's
     * position.
     */
    private static double distanceAlongRay(Vec3 start, Vec3 end, Entity target) {
        Vec3 ray = end.m_82546_(start);
        double len = ray.m_82556_();
        if (len <= 1.0E-8D)
            return start.m_82557_(target.m_20182_());
        Vec3 toTarget = target.m_20191_().m_82399_().m_82546_(start);
        double t = Math.max(0.0D, Math.min(1.0D, toTarget.m_82526_(ray) / len));
        return start.m_82557_(start.m_82549_(ray.m_82490_(t)));
    }

    /**
     * Moves the entity to the first clear probe found by findClearPosition and sets its velocity
     * along the direction at its current speed, with a floor of 0.08.
     */
    private static void nudgeEntityPastBlock(Entity entity, Vec3 hitLocation, Vec3 preferredDirection) {
        if (entity == null || hitLocation == null)
            return;
        Vec3 direction = resolveDirection(entity, preferredDirection);
        if (direction.m_82556_() <= 1.0E-8D)
            return;

        Vec3 velocity = entity.m_20184_();
        double speed = Math.max(velocity.m_82553_(), 0.08D);
        Vec3 pos = findClearPosition(entity.m_9236_(), hitLocation, direction, entity);
        entity.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        entity.m_20256_(direction.m_82490_(speed));
    }

    private static Vec3 findClearPosition(Level level, Vec3 hitLocation, Vec3 direction, Entity entity) {
        // The first probe is 0.35 blocks past the hit, then up to 5 more steps of 0.45 blocks.
        // Example: probes sit at 0.35, 0.8, 1.25, 1.7, 2.15 and 2.6 blocks. Each clip runs 0.35
        // blocks on from its probe, so the first probe clear of colliders is taken. If every clip
        // still hits a collider, the last probe is returned anyway.
        Vec3 current = hitLocation.m_82549_(direction.m_82490_(BLOCK_SKIP_EPSILON));
        for (int i = 0; i < 6; i++) {
            HitResult clip = level.m_45547_(new ClipContext(
                    current,
                    current.m_82549_(direction.m_82490_(BLOCK_SKIP_EPSILON)),
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    entity));
            if (clip.m_6662_() == HitResult.Type.MISS) {
                return current;
            }
            current = current.m_82549_(direction.m_82490_(0.45D));
        }
        return current;
    }

    /**
     * Falls back from the preferred direction to the velocity and then to the look vector,
     * skipping any of near-zero length. The result is normalized, or the zero vector when all
     * three are near zero.
     */
    private static Vec3 resolveDirection(Entity entity, Vec3 preferredDirection) {
        Vec3 direction = preferredDirection;
        if (direction == null || direction.m_82556_() <= 1.0E-8D) {
            direction = entity.m_20184_();
        }
        if (direction.m_82556_() <= 1.0E-8D) {
            direction = entity.m_20154_();
        }
        return direction.m_82556_() <= 1.0E-8D ? Vec3.f_82478_ : direction.m_82541_();
    }

    /**
     * When a meters entry of the checked type exists, returns the smaller of meters and blocks
     * left, never below 0. For example, 2.3 meters with 1 block left gives 1.0. Without that
     * entry, the block count alone is used.
     */
    private static float getRemainingPunchMeters(Entity projectile) {
        if (projectile == null)
            return 0.0F;
        CompoundTag data = projectile.getPersistentData();
        if (data.m_128425_(TAG_PROJECTILE_PUNCH_METERS, 5)) {
            float base = data.m_128457_(TAG_PROJECTILE_PUNCH_METERS);
            int blocksLeft = Math.max(0, data.m_128451_(TAG_PROJECTILE_BLOCK_PIERCE_LEFT));
            return Math.max(0.0F, Math.min(base, blocksLeft));
        }
        return Math.max(0.0F, data.m_128451_(TAG_PROJECTILE_BLOCK_PIERCE_LEFT));
    }

    /**
     * A player-owned arrow gets a source built by the player's m_269418_. Other owned projectiles
     * name the owner, and ownerless ones name themselves as the cause, so a non-null projectile
     * always yields a source.
     */
    public static DamageSource createProjectileDamageSource(Entity projectile) {
        if (projectile == null)
            return null;
        Entity owner = getProjectileOwner(projectile);
        if (owner instanceof Player player && projectile instanceof AbstractArrow arrow) {
            return player.m_269291_().m_269418_(arrow, player);
        }
        if (owner != null) {
            return projectile.m_269291_().m_269390_(projectile, owner);
        }
        return projectile.m_269291_().m_269390_(projectile, projectile);
    }

    /**
     * Arrows use ceil(speed × m_36789_), multiplied by 1.5 when m_36792_ is true, with a floor of
     * 1. For example, speed 3.0 and 2.0 give 6, or 9 with the flag. Other entities try the
     * methods, then the fields, then a default of 5.
     */
    public static float estimateProjectileDamage(Entity projectile) {
        if (projectile instanceof AbstractArrow arrow) {
            // As the arrow's own hit: its speed times its base damage, rounded up.
            double baseDamage = Math.ceil(arrow.m_20184_().m_82553_() * arrow.m_36789_());
            if (arrow.m_36792_()) {
                baseDamage *= 1.5D;
            }
            return (float) Math.max(1.0D, baseDamage);
        }

        for (String method : TACZ_DAMAGE_METHODS) {
            Float value = invokeFloatNoArg(projectile, method);
            if (value != null && value > 0.0F) {
                return value;
            }
        }

        // Missing modifiers count as 1 and negative ones as 0. For example, baseDamage 8 × 1.25 ×
        // 0.5 gives 5, with a floor of 1.
        float damageModifier = Math.max(0.0F, getFloatField(projectile, "damageModifier", 1.0F));
        float shotMultiplier = Math.max(0.0F, getFloatField(projectile, "shotDamageMultiplier", 1.0F));
        for (String field : TACZ_DAMAGE_FIELDS) {
            float value = getFloatField(projectile, field, -1.0F);
            if (value > 0.0F) {
                return Math.max(1.0F, value * damageModifier * shotMultiplier);
            }
        }
        return 5.0F;
    }

    /**
     * Uses the Projectile owner when it is set, otherwise the first Entity found in the reflected
     * fields shooter, owner or shooterEntity.
     */
    private static Entity getProjectileOwner(Entity projectile) {
        if (projectile instanceof Projectile vanillaProjectile && vanillaProjectile.m_19749_() != null) {
            return vanillaProjectile.m_19749_();
        }
        return reflectEntity(projectile, "shooter", "owner", "shooterEntity");
    }

    private static Entity reflectEntity(Object owner, String... names) {
        for (String name : names) {
            Object value = getField(owner, name);
            if (value instanceof Entity entity) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Writes false to every ground flag name and 0 to every ground-time and shake name found on
     * the object; names that are absent are ignored.
     */
    private static void clearArrowGroundState(Object arrow) {
        setBooleanField(arrow, false, ARROW_BOOLEAN_GROUND_FIELDS);
        setIntField(arrow, 0, ARROW_INT_GROUND_FIELDS);
        setIntField(arrow, 0, ARROW_INT_SHAKE_FIELDS);
    }

    private static void setBooleanField(Object owner, boolean value, String... names) {
        for (String name : names) {
            Field field = findField(owner, name);
            if (field != null) {
                try {
                    field.setBoolean(owner, value);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    private static void setIntField(Object owner, int value, String... names) {
        for (String name : names) {
            Field field = findField(owner, name);
            if (field != null) {
                try {
                    field.setInt(owner, value);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Walks from the runtime class up to, but not including, Object, so the first declaring class
     * wins. Any failure other than a missing field returns null at once.
     */
    private static Field findField(Object owner, String name) {
        if (owner == null || name == null)
            return null;
        Class<?> current = owner.getClass();
        while (current != null && current != Object.class) {
            try {
                Field field = current.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                current = current.getSuperclass();
            } catch (Throwable ignored) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns null when the field is missing or the read throws, so callers cannot tell a null
     * value from a failed read.
     */
    private static Object getField(Object owner, String name) {
        Field field = findField(owner, name);
        if (field == null)
            return null;
        try {
            return field.get(owner);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Non-numeric and missing values both return the fallback.
     */
    private static float getFloatField(Object owner, String name, float fallback) {
        Object value = getField(owner, name);
        return value instanceof Number number ? number.floatValue() : fallback;
    }

    /**
     * Looks up zero-argument declared methods through the class chain. A non-numeric return or any
     * invoke failure gives null, and the caller moves on to the next name.
     */
    private static Float invokeFloatNoArg(Object owner, String name) {
        if (owner == null)
            return null;
        Class<?> current = owner.getClass();
        while (current != null && current != Object.class) {
            try {
                Method method = current.getDeclaredMethod(name);
                method.setAccessible(true);
                Object value = method.invoke(owner);
                return value instanceof Number number ? number.floatValue() : null;
            } catch (NoSuchMethodException ignored) {
                current = current.getSuperclass();
            } catch (Throwable ignored) {
                return null;
            }
        }
        return null;
    }
}
