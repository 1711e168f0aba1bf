/*
 * Removes stale projectiles on the server once every CHECK_INTERVAL ticks, at the end phase of a
 * level tick. The first pass walks the ids held by TaczBulletTracker. It discards tracked
 * projectiles whose stored spawn time is MAX_LIFETIME_TICKS old and untracks ids that no longer
 * resolve to a projectile. The second pass snapshots the level's entities and discards arrows that
 * have stayed in the ground for the same number of ticks. Each arrow is timed by a game-time value
 * in its persistent data, which is cleared once it leaves the ground.
 */
package com.veldevio.event;

import com.veldevio.VeldeVioMod;
import com.veldevio.util.TaczBulletTracker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "veldevio")
public class ProjectileCleanupHandler {

    private static final int CHECK_INTERVAL = 20; // 每秒清理1次
    private static final int MAX_LIFETIME_TICKS = 120; // 约6秒
    private static final String TAG_PROJECTILE_SPAWN_TIME = "veldevio:spawn_time";
    private static final String TAG_PROJECTILE_LIFETIME = "veldevio:lifetime_set";

    private static final String TAG_ARROW_GROUND_TIME = "veldevio:ground_time";
    private static final String[] ARROW_BOOLEAN_GROUND_FIELDS = {"inGround", "f_36703_"};

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel serverLevel)) return;

        // Because work runs only on multiples of 20, removal lands up to 19 ticks after the limit.
        // A bullet spawned at 1005 is 115 ticks old at 1120, so it is discarded at 1140, aged 135.
        if (serverLevel.m_46467_() % CHECK_INTERVAL != 0) return;

        cleanupMarkedProjectiles(serverLevel);
        cleanupGroundArrows(serverLevel);
    }

    private static void cleanupMarkedProjectiles(ServerLevel serverLevel) {
        long gameTime = serverLevel.m_46467_();
        // The loop walks an array copy because unmark() changes the tracked set while it runs.
        for (var uuid : TaczBulletTracker.getAllMarked().toArray(new UUID[0])) {
            Entity entity = serverLevel.m_8791_(uuid);
            if (entity instanceof Projectile projectile) {
                // Fishing hooks are dropped from tracking and are never aged out by this pass.
                if (projectile instanceof FishingHook) {
                    TaczBulletTracker.unmark(uuid);
                    continue;
                }

                // Only projectiles carrying both the lifetime flag and a spawn time are aged. A
                // tracked projectile missing either stays tracked and is checked again each pass.
                if (projectile.getPersistentData().m_128471_(TAG_PROJECTILE_LIFETIME)
                        && projectile.getPersistentData().m_128441_(TAG_PROJECTILE_SPAWN_TIME)) {
                    long spawnTime = projectile.getPersistentData().m_128454_(TAG_PROJECTILE_SPAWN_TIME);
                    long age = gameTime - spawnTime;

                    if (age >= MAX_LIFETIME_TICKS) {
                        projectile.m_142687_(Entity.RemovalReason.DISCARDED);
                        TaczBulletTracker.unmark(uuid);
                    }
                }
            } else if (entity != null || !isInAnyLevel(serverLevel, uuid)) {
                // An id that does not resolve to a projectile in this level is untracked, unless
                // another level holds it: that level's own pass ages it. Projectiles already
                // removed are dropped from the set.
                TaczBulletTracker.unmark(uuid);
            }
        }
    }

    static boolean isInAnyLevel(ServerLevel level, UUID uuid) {
        // The caller reaches this only after this level returned null, so a true result means some
        // other level holds the id.
        for (ServerLevel other : level.m_7654_().m_129785_()) {
            if (other.m_8791_(uuid) != null) return true;
        }
        return false;
    }

    private static void cleanupGroundArrows(ServerLevel serverLevel) {
        long gameTime = serverLevel.m_46467_();
        // 先快照实体列表，避免遍历期间实体列表被修改
        List<Entity> snapshot = new ArrayList<>();
        try {
            for (Entity entity : serverLevel.m_8583_()) {
                snapshot.add(entity);
            }
        } catch (RuntimeException ex) {
            // 遍历期间实体列表发生变化，跳过本轮清理
            VeldeVioMod.LOGGER.warn(
                    "[VeldeVio] Skipped ground arrow cleanup because entity iteration changed during tick: {}",
                    ex.toString()
            );
            return;
        }

        List<AbstractArrow> arrowsToRemove = new ArrayList<>();
        for (Entity entity : snapshot) {
            if (!(entity instanceof AbstractArrow arrow) || arrow.m_213877_()) continue;
            if (!shouldAutoCleanArrow(arrow)) {
                // An arrow out of the ground loses its timer, so if it lands again its count
                // starts over.
                clearGroundTimer(arrow);
                continue;
            }

            CompoundTag data = arrow.getPersistentData();
            // The first pass that sees an arrow in the ground stores the current game time, and
            // later passes keep it. For example, an arrow stored at 2000 is discarded on the pass
            // at 2120 or later.
            long groundTime = data.m_128441_(TAG_ARROW_GROUND_TIME)
                    ? data.m_128454_(TAG_ARROW_GROUND_TIME)
                    : gameTime;
            data.m_128356_(TAG_ARROW_GROUND_TIME, groundTime);

            if (gameTime - groundTime >= MAX_LIFETIME_TICKS) {
                arrowsToRemove.add(arrow);
            }
        }
        // Removal is deferred to this loop and re-checks m_213877_(), so an arrow already removed
        // in the meantime is skipped.
        for (AbstractArrow arrow : arrowsToRemove) {
            if (!arrow.m_213877_()) {
                arrow.m_142687_(Entity.RemovalReason.DISCARDED);
            }
        }
    }

    private static boolean shouldAutoCleanArrow(AbstractArrow arrow) {
        if (arrow == null || arrow.m_9236_().m_5776_()) return false;
        return isArrowInGround(arrow);
    }

    private static void clearGroundTimer(AbstractArrow arrow) {
        if (arrow == null) return;
        arrow.getPersistentData().m_128473_(TAG_ARROW_GROUND_TIME);
    }

    private static boolean isArrowInGround(AbstractArrow arrow) {
        // The first field that is found and readable decides the result, even when it reads false.
        // The fallback below runs only when neither name can be read.
        for (String fieldName : ARROW_BOOLEAN_GROUND_FIELDS) {
            Field field = findField(arrow, fieldName);
            if (field == null) continue;
            try {
                return field.getBoolean(arrow);
            } catch (Throwable ignored) {
                // Try next known field name.
            }
        }

        // In the fallback, m_20096_() must hold and m_20184_().m_82556_() must be below 0.0001.
        return arrow.m_20096_() && arrow.m_20184_().m_82556_() < 0.0001D;
    }

    private static Field findField(Object owner, String name) {
        if (owner == null || name == null) return null;
        Class<?> clazz = owner.getClass();
        // Walks up the superclass chain, stopping before Object. A missing field moves on to the
        // superclass, while any other failure, such as setAccessible being refused, returns null
        // so the caller tries the next name.
        while (clazz != null && clazz != Object.class) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                clazz = clazz.getSuperclass();
            } catch (Throwable ignored) {
                return null;
            }
        }
        return null;
    }
}
