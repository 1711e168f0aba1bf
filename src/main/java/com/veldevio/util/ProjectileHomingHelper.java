/*
 * Steers a projectile toward the nearest living entity that has a void anomaly, when its shooter
 * can use the Truth Whisper enchantment. Each call reads and updates the projectile's persistent
 * data: a cached target UUID, the game tick of the last target scan, and the speed seen on the
 * first steer, which later calls use as the base. The main method picks a target, turns the
 * velocity toward the target's center with capped acceleration and speed, then hands the result to
 * the capture step, which may move the projectile next to the target and aim it straight through.
 */
package com.veldevio.util;

import com.veldevio.VeldeVioMod;
import com.veldevio.effect.VoidAnomalyTracker;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ProjectileHomingHelper {
    /**
     * Compared against squared speed, so projectiles slower than 0.1 per tick are left alone.
     */
    private static final double MIN_SPEED_SQ = 0.01D;
    private static final double SEARCH_RADIUS = 64.0D;
    /**
     * Squared, so targets within 2 blocks of the shooter are never chosen.
     */
    private static final double MIN_SHOOTER_DISTANCE_SQ = 4.0D;
    private static final int SEARCH_INTERVAL_TICKS = 4;
    private static final double MAX_SPEED_MULTIPLIER = 2.25D;
    private static final double MAX_ACCEL_PER_TICK = 7.5D;
    private static final double CAPTURE_RADIUS = 10.0D;
    private static final double CAPTURE_STANDOFF = 1.75D;
    private static final String TAG_HOMING_TARGET = "veldevio:tw_homing_target";
    private static final String TAG_HOMING_SCAN_TICK = "veldevio:tw_homing_scan_tick";
    private static final String TAG_HOMING_BASE_SPEED = "veldevio:tw_homing_base_speed";

    private ProjectileHomingHelper() {}

    public static void applyTruthWhisperHoming(Projectile projectile, Player player) {
        applyTruthWhisperHoming((Entity) projectile, player);
    }

    public static void applyTruthWhisperHoming(Entity projectile, Player player) {
        if (projectile == null || player == null || projectile.m_9236_().m_5776_()) return;
        if (!(projectile.m_9236_() instanceof ServerLevel level)) return;
        if (!projectile.m_6084_()) return;
        if (!hasTruthWhisper(player)) return;

        double speedSq = projectile.m_20184_().m_82556_();
        if (speedSq < MIN_SPEED_SQ) return;

        LivingEntity target = getCachedOrNearestAnomalyTarget(level, projectile, player);
        if (target == null) return;

        Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
        Vec3 toTarget = targetCenter.m_82546_(projectile.m_20182_()).m_82541_();
        Vec3 velocity = projectile.m_20184_();
        double speed = Math.sqrt(speedSq);
        double baseSpeed = getOrStoreBaseSpeed(projectile, speed);
        double distance = Math.sqrt(projectile.m_20280_(target));
        // Falls from 1 at the projectile to 0 at 64 blocks or more; at 32 blocks it is 0.5.
        double distanceFactor = 1.0D - Math.min(1.0D, distance / SEARCH_RADIUS);
        double closingDot = velocity.m_82541_().m_82526_(toTarget);

        // 距离越近拐弯越猛；如果弹丸正在背离目标，额外补一脚，避免“摩托转弯”一样绕不过来。
        double turnBoost = closingDot < 0.0D ? 1.85D : (closingDot < 0.45D ? 1.35D : 1.0D);
        // Example: base speed 3, distance 32 and closingDot 0.2 give 3 × (0.35 + 0.5 × 0.70) ×
        // 1.35 ≈ 2.84, under the 7.5 cap; maxSpeed is then 6.75 unless the projectile already
        // moves faster.
        double accel = Math.min(baseSpeed * (0.35D + distanceFactor * 0.70D) * turnBoost, MAX_ACCEL_PER_TICK);
        double maxSpeed = Math.max(baseSpeed * MAX_SPEED_MULTIPLIER, speed);

        // desiredVelocity points at the target center at maxSpeed; the velocity moves toward it by
        // at most accel per call, and a near-zero gap leaves it unchanged.
        Vec3 desiredVelocity = toTarget.m_82490_(maxSpeed);
        Vec3 steering = desiredVelocity.m_82546_(velocity);
        double steeringLength = steering.m_82553_();
        Vec3 nextVelocity = velocity;
        if (steeringLength > 0.0001D) {
            nextVelocity = nextVelocity.m_82549_(steering.m_82490_(Math.min(accel, steeringLength) / steeringLength));
        }

        double nextSpeed = nextVelocity.m_82553_();
        if (nextSpeed > maxSpeed && nextSpeed > 0.0001D) {
            nextVelocity = nextVelocity.m_82490_(maxSpeed / nextSpeed);
        }

        // 到点近身后允许正常命中、穿透、碰撞或失去目标；不要把弹丸贴在目标身上打转。
        nextVelocity = applyCaptureCourse(projectile, target, targetCenter, nextVelocity, speed);

        projectile.getPersistentData().m_128379_("veldevio:truth_whisper_homing", true);
        projectile.m_20256_(nextVelocity);
        projectile.f_19812_ = true;
    }

    /**
     * Leaves the velocity as is unless the projectile is already within the capture radius of the
     * target center, or this tick's path from its position to position plus velocity passes that
     * close.
     */
    private static Vec3 applyCaptureCourse(Entity projectile, LivingEntity target, Vec3 targetCenter,
            Vec3 velocity, double speed) {
        if (speed <= 0.0001D || velocity.m_82556_() <= 0.0001D) return velocity;

        Vec3 start = projectile.m_20182_();
        Vec3 end = start.m_82549_(velocity);
        // At least 10, or twice the larger of m_20205_ and m_20206_ plus 1: a target with those at
        // 6 and 3 gets 13.
        double captureRadius = Math.max(CAPTURE_RADIUS, Math.max(target.m_20205_(), target.m_20206_()) * 2.0D + 1.0D);
        double distanceSq = start.m_82557_(targetCenter);
        double closestSq = distanceToTargetPathSqr(target, targetCenter, start, end);
        if (distanceSq > captureRadius * captureRadius && closestSq > captureRadius * captureRadius) {
            return velocity;
        }

        // 当弹丸预计会靠近/穿过目标时，直接吸到目标前方一点，再朝目标方向飞出去。
        // 这能消除“在目标内盘旋不前进”的观感，同时避免替弹丸决定“必中”或“必穿透”。
        Vec3 captureDir = targetCenter.m_82546_(start);
        // If the projectile sits on the center, the direction falls back to its own velocity so
        // normalizing has a non-zero vector.
        if (captureDir.m_82556_() <= 0.0001D) {
            captureDir = velocity;
        }
        captureDir = captureDir.m_82541_();

        // For m_20205_ 0.6 and m_20206_ 1.8 this is max(1.75, 0.63 + 0.45) = 1.75 blocks short of
        // the center.
        double standoff = Math.max(CAPTURE_STANDOFF, Math.max(target.m_20205_(), target.m_20206_() * 0.35D) + 0.45D);
        Vec3 snapPos = targetCenter.m_82546_(captureDir.m_82490_(standoff));
        projectile.m_6034_(snapPos.f_82479_, snapPos.f_82480_, snapPos.f_82481_);

        double passThroughSpeed = Math.max(speed, velocity.m_82553_());
        // The outgoing speed is at least standoff plus the larger of m_20205_ and half of m_20206_
        // plus 2, which is 4.65 for the same 0.6 by 1.8 target, so one step carries it from the
        // snap point well past the center.
        passThroughSpeed = Math.max(passThroughSpeed, standoff + Math.max(target.m_20205_(), target.m_20206_() * 0.5D) + 2.0D);
        return captureDir.m_82490_(passThroughSpeed);
    }

    private static double distanceToTargetPathSqr(LivingEntity target, Vec3 targetCenter, Vec3 start, Vec3 end) {
        // 宽松一点看目标判定，盒子多一点碰撞/接触余量即可；不改变原版命中系统。
        if (target.m_20191_().m_82400_(1.25D).m_82371_(start, end).isPresent()) {
            return 0.0D;
        }
        return distancePointToSegmentSqr(targetCenter, start, end);
    }

    private static double distancePointToSegmentSqr(Vec3 point, Vec3 start, Vec3 end) {
        Vec3 segment = end.m_82546_(start);
        double lenSq = segment.m_82556_();
        if (lenSq <= 0.0001D) {
            return point.m_82557_(start);
        }
        // t is the clamped projection onto the segment: point (1,1,0) against a segment from
        // (0,0,0) to (2,0,0) gives t = 0.5 and squared distance 1, while (3,1,0) clamps to t = 1
        // and gives 2.
        double t = point.m_82546_(start).m_82526_(segment) / lenSq;
        t = Math.max(0.0D, Math.min(1.0D, t));
        Vec3 closest = start.m_82549_(segment.m_82490_(t));
        return point.m_82557_(closest);
    }

    private static LivingEntity getCachedOrNearestAnomalyTarget(ServerLevel level, Entity projectile, Player shooter) {
        CompoundTag data = projectile.getPersistentData();
        // A cached target is reused without a new scan while it stays valid; once it is invalid
        // its UUID is dropped and a scan may run.
        if (data.m_128403_(TAG_HOMING_TARGET)) {
            Entity cached = level.m_8791_(data.m_128342_(TAG_HOMING_TARGET));
            if (cached instanceof LivingEntity living && isValidAnomalyTarget(projectile, shooter, living)) {
                return living;
            }
            data.m_128473_(TAG_HOMING_TARGET);
        }

        long gameTime = level.m_46467_();
        long lastScan = data.m_128454_(TAG_HOMING_SCAN_TICK);
        // Scans are limited to one per 4 ticks per projectile: after a scan at tick 100, calls at
        // ticks 101 to 103 return null and tick 104 scans again; a stored tick of 0 never blocks.
        if (lastScan > 0L && gameTime - lastScan < SEARCH_INTERVAL_TICKS) {
            return null;
        }
        // The tick is recorded before searching, so a scan that finds nothing still starts a new
        // wait.
        data.m_128356_(TAG_HOMING_SCAN_TICK, gameTime);

        LivingEntity nearest = findNearestAnomalyTarget(level, projectile, shooter);
        if (nearest != null) {
            data.m_128362_(TAG_HOMING_TARGET, nearest.m_20148_());
        }
        return nearest;
    }

    private static LivingEntity findNearestAnomalyTarget(ServerLevel level, Entity projectile, Player shooter) {
        // The box reaches 64 blocks along each axis, so its corners lie beyond the 64-block sphere
        // that isValidAnomalyTarget enforces.
        AABB searchBox = projectile.m_20191_().m_82400_(SEARCH_RADIUS);
        LivingEntity nearest = null;
        // Starting at the squared radius with a strict comparison means a target exactly 64 blocks
        // away is never picked.
        double nearestSq = SEARCH_RADIUS * SEARCH_RADIUS;
        var shooterCheck = new UUIDCheck(shooter.m_20148_());
        for (LivingEntity target : level.m_45976_(LivingEntity.class, searchBox)) {
            if (!isValidAnomalyTarget(projectile, shooter, target, shooterCheck)) continue;
            double d = projectile.m_20280_(target);
            if (d < nearestSq) {
                nearestSq = d;
                nearest = target;
            }
        }
        return nearest;
    }

    private static boolean isValidAnomalyTarget(Entity projectile, Player shooter, LivingEntity target) {
        return isValidAnomalyTarget(projectile, shooter, target, new UUIDCheck(shooter.m_20148_()));
    }

    /**
     * Rejects, in order: a null target or one failing m_6084_, the shooter itself, an entity
     * DamageOwnerHelper calls friendly, anything within 2 blocks of the shooter, anything without
     * a void anomaly, and anything more than 64 blocks from the projectile.
     */
    private static boolean isValidAnomalyTarget(Entity projectile, Player shooter, LivingEntity target, UUIDCheck shooterCheck) {
        if (target == null || !target.m_6084_()) return false;
        if (shooterCheck.matches(target.m_20148_())) return false;
        if (DamageOwnerHelper.isFriendlyToPlayer(target, shooter)) return false;
        if (target.m_20280_(shooter) <= MIN_SHOOTER_DISTANCE_SQ) return false;
        if (!VoidAnomalyTracker.hasAnomaly(target)) return false;
        return projectile.m_20280_(target) <= SEARCH_RADIUS * SEARCH_RADIUS;
    }

    /**
     * The first call stores the current speed and later calls return that stored value, so accel
     * and maxSpeed scale from the first steered speed rather than the boosted one; the result is
     * never below 0.01.
     */
    private static double getOrStoreBaseSpeed(Entity projectile, double currentSpeed) {
        CompoundTag data = projectile.getPersistentData();
        if (data.m_128441_(TAG_HOMING_BASE_SPEED)) {
            return Math.max(MIN_SPEED_SQ, data.m_128459_(TAG_HOMING_BASE_SPEED));
        }
        data.m_128347_(TAG_HOMING_BASE_SPEED, currentSpeed);
        return Math.max(MIN_SPEED_SQ, currentSpeed);
    }

    /**
     * Counts the enchantment on either hand or any armor piece, subject to the disabled-stack
     * rule.
     */
    private static boolean hasTruthWhisper(Player player) {
        return PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.TRUTH_WHISPER.get());
    }

    /**
     * Objects.equals lets either UUID be null without throwing.
     */
    private record UUIDCheck(UUID uuid) {
        boolean matches(UUID other) {
            return Objects.equals(uuid, other);
        }
    }
}
