/*
 * Resolves the entity that fired a projectile, trying looser sources in turn: the owner known to
 * the vanilla Projectile type, then named fields and no-arg methods read by reflection, then a
 * UUID in the projectile's persistent data looked up in the server level. Each stage returns the
 * first living entity it finds. Non-living reflective results go through
 * DamageOwnerHelper.findEntityOwner to reach an owner. findPlayerShooter builds on
 * findLivingShooter, and isLikelyTaczProjectile is a separate test on the class name.
 */
package com.veldevio.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;

public final class TaczShooterHelper {
    /**
     * Field names probed in this order on the projectile's class and its superclasses; the first
     * one holding an entity wins.
     */
    private static final String[] ENTITY_FIELDS = {
            "shooter",
            "owner",
            "shooterEntity",
            "ownerEntity"
    };

    /**
     * No-argument method names, tried in this order only after every field name has failed.
     */
    private static final String[] ENTITY_METHODS = {
            "getShooter",
            "getOwner",
            "getOwnerEntity",
            "getOwnerPlayer"
    };

    /**
     * Persistent-data keys checked in order; the first key that holds a stored UUID or a parsable
     * UUID string is used.
     */
    private static final String[] UUID_KEYS = {
            "veldevio:tacz_shooter",
            "shooter",
            "Owner",
            "owner",
            "Shooter",
            "OwnerUUID",
            "ownerUUID",
            "ownerUuid"
    };

    private TaczShooterHelper() {
    }

    /**
     * Returns null for a null projectile or when no stage yields a living shooter.
     */
    public static LivingEntity findLivingShooter(Entity projectile) {
        if (projectile == null) {
            return null;
        }

        if (projectile instanceof Projectile vanillaProjectile
                && vanillaProjectile.m_19749_() instanceof LivingEntity owner) {
            return owner;
        }

        LivingEntity reflected = findLivingShooterByReflection(projectile);
        if (reflected != null) {
            return reflected;
        }

        // The UUID stage works only on the server side, because the lookups need a ServerLevel.
        UUID uuid = findShooterUuid(projectile);
        if (uuid != null && projectile.m_9236_() instanceof ServerLevel serverLevel) {
            Entity entity = serverLevel.m_8791_(uuid);
            if (entity instanceof LivingEntity living) {
                return living;
            }

            // If the entity lookup in this level misses, the server's player list is asked, but
            // that player is accepted only if they are in the projectile's level.
            Player player = serverLevel.m_7654_().m_6846_().m_11259_(uuid);
            if (player != null && player.m_9236_() == projectile.m_9236_()) {
                return player;
            }
        }

        return null;
    }

    /**
     * A non-player living shooter is handed to DamageOwnerHelper.findEntityOwner, whose result may
     * also be null.
     */
    public static Player findPlayerShooter(Entity projectile) {
        LivingEntity living = findLivingShooter(projectile);
        if (living instanceof Player player) {
            return player;
        }
        if (living != null) {
            return DamageOwnerHelper.findEntityOwner(living);
        }
        return null;
    }

    /**
     * Tests the lower-cased runtime class name: it must contain "tacz" and one of "bullet",
     * "projectile" or "ammo". For example, TaczBullet becomes taczbullet and matches, while
     * TaczGrenade does not.
     */
    public static boolean isLikelyTaczProjectile(Entity entity) {
        if (entity == null) {
            return false;
        }

        String className = entity.getClass().getName().toLowerCase();
        return className.contains("tacz")
                && (className.contains("bullet") || className.contains("projectile") || className.contains("ammo"));
    }

    /**
     * All fields are checked before any method, so a field named owner beats a getShooter method.
     */
    private static LivingEntity findLivingShooterByReflection(Entity projectile) {
        for (String fieldName : ENTITY_FIELDS) {
            Object value = getFieldValue(projectile, fieldName);
            LivingEntity living = asLiving(value);
            if (living != null) {
                return living;
            }
        }

        for (String methodName : ENTITY_METHODS) {
            Object value = invokeNoArg(projectile, methodName);
            LivingEntity living = asLiving(value);
            if (living != null) {
                return living;
            }
        }

        return null;
    }

    /**
     * Non-entity values, including the null from a failed reflective read, give null.
     */
    private static LivingEntity asLiving(Object value) {
        if (value instanceof LivingEntity living) {
            return living;
        }
        if (value instanceof Entity entity) {
            return DamageOwnerHelper.findEntityOwner(entity);
        }
        return null;
    }

    private static UUID findShooterUuid(Entity projectile) {
        // Any exception while reading a key is swallowed, and the next key is tried.
        CompoundTag tag = projectile.getPersistentData();
        for (String key : UUID_KEYS) {
            try {
                if (tag.m_128403_(key)) {
                    return tag.m_128342_(key);
                }
                // A key that is present but not stored as a UUID is read as a raw tag and parsed
                // from its text; an unparsable value moves on to the next key.
                if (!tag.m_128441_(key)) {
                    continue;
                }
                UUID parsed = parseUuid(tag.m_128423_(key));
                if (parsed == null) {
                    continue;
                }
                return parsed;
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Accepts a UUID, a String, or a StringTag whose text is a UUID; anything else or a malformed
     * string yields null.
     */
    private static UUID parseUuid(Object value) {
        if (value instanceof UUID uuid) {
            return uuid;
        }
        if (value instanceof String string) {
            try {
                return UUID.fromString(string);
            } catch (IllegalArgumentException ignored) {
                return null;
            }
        }
        if (value instanceof StringTag stringTag) {
            try {
                return UUID.fromString(stringTag.m_7916_());
            } catch (IllegalArgumentException ignored) {
                return null;
            }
        }
        return null;
    }

    /**
     * Walks from the runtime class up to, but not including, Object, because getDeclaredField sees
     * only one class's own fields. The first match is returned even if its value is null.
     */
    private static Object getFieldValue(Object owner, String name) {
        Class<?> clazz = owner.getClass();
        while (clazz != null && clazz != Object.class) {
            try {
                Field field = clazz.getDeclaredField(name);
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
     * Same superclass walk as getFieldValue, for methods with no parameters; an exception thrown
     * by the invoked method also gives null.
     */
    private static Object invokeNoArg(Object owner, String name) {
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
}
