/*
 * Marks entities with a timed anomaly state recorded three ways: a persistent NBT flag with an
 * absolute game-time expiry, a shared concurrent set of UUIDs, and a hidden mob effect on living
 * entities. applyAnomaly writes all three and removeAnomaly clears all three. hasAnomaly treats
 * any one of them as a hit, expires the state once game time passes the stored expiry, and adds
 * the UUID back to the set when only the NBT or the effect was found.
 */
package com.veldevio.effect;

import com.veldevio.VeldeVioMod;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * 虚空异常 — 子弹磁石标记。
 *
 * 激活状态存 entity persistent NBT "veldevio:va_active"，到期时间存 "veldevio:va_expiry"。
 */
public class VoidAnomalyTracker {

    private static final String KEY_ACTIVE = "veldevio:va_active";
    private static final String KEY_EXPIRY = "veldevio:va_expiry";

    /** 全局活跃虚空异常实体集合 */
    private static final Set<UUID> ACTIVE_ANOMALIES = ConcurrentHashMap.newKeySet();

    public static final float RADIUS = 64.0f;
    /**
     * Used for both the NBT expiry and the effect's duration, so the two end together.
     */
    public static final int DURATION_TICKS = 300;
    public static final float APPLY_CHANCE = 0.3f;
    public static final float CRIT_DAMAGE_MULTIPLIER = 1.5f;

    public static boolean hasAnomaly(Entity entity) {
        // A null entity never has the anomaly.
        if (entity == null) return false;

        // Layer 1: 全局追踪集合与 NBT 标记
        boolean tracked = ACTIVE_ANOMALIES.contains(entity.m_20148_());
        boolean marked = entity.getPersistentData().m_128471_(KEY_ACTIVE);

        // Layer 2: 检查是否持有 VOID_ANOMALY_EFFECT
        boolean hasEffect = entity instanceof LivingEntity living
                && living.m_21023_(VeldeVioMod.VOID_ANOMALY_EFFECT.get());

        // Any one of the three records is enough to go on to the expiry check.
        if (!tracked && !marked && !hasEffect) return false;

        long expiry = entity.getPersistentData().m_128454_(KEY_EXPIRY);
        // A missing expiry reads as 0 and counts as no timer, so an entity found only through the
        // effect stays active while the effect lasts.
        if (expiry > 0 && entity.m_9236_().m_46467_() > expiry) {
            removeAnomaly(entity);
            return false;
        }

        // 如果是从其他层检测到的，补注册到全局集合
        if (!tracked) ACTIVE_ANOMALIES.add(entity.m_20148_());
        return true;
    }

    public static void applyAnomaly(Entity entity) {
        entity.getPersistentData().m_128379_(KEY_ACTIVE, true);
        // The expiry uses the level's game time, which is saved, unlike the entity's own tick
        // counter that a reload restarts; 300 ticks give the 10 seconds named in the log.
        entity.getPersistentData().m_128356_(KEY_EXPIRY, entity.m_9236_().m_46467_() + DURATION_TICKS);
        // The set is static and keyed by UUID across all levels; its concurrent key set allows
        // access from more than one thread.
        ACTIVE_ANOMALIES.add(entity.m_20148_());

        // 同时添加效果实例，作为查询时的备用标记
        if (entity instanceof LivingEntity living) {
            // Ambient, particles and icon are all off, so the effect is hidden from view.
            living.m_7292_(new MobEffectInstance(
                    VeldeVioMod.VOID_ANOMALY_EFFECT.get(),
                    DURATION_TICKS, 0, false, false, false));
        }

        VeldeVioMod.LOGGER.debug("[虚空异常] 10秒子弹磁石施加于 {}",
                entity.m_5446_().getString());
    }

    public static void removeAnomaly(Entity entity) {
        entity.getPersistentData().m_128473_(KEY_ACTIVE);
        entity.getPersistentData().m_128473_(KEY_EXPIRY);
        // Removing a UUID that is not in the set does nothing, so this is harmless to repeat.
        ACTIVE_ANOMALIES.remove(entity.m_20148_());

        if (entity instanceof LivingEntity living) {
            living.m_21195_(VeldeVioMod.VOID_ANOMALY_EFFECT.get());
        }
    }
}
