/*
 * Works out which player, if any, stands behind a damage source or an entity, following ownership
 * links across entities that may come from other mods. findOwner is the core walk: it checks
 * tamable and ownable owners, then tries the listed owner-getter names through reflection, then
 * owner UUIDs from getters or persistent NBT, and finally a "getServant" object on the damage
 * source. One visited-UUID set is threaded through each walk so that ownership cycles end.
 * Reflective lookups go through a shared thread-safe cache that also remembers missing methods, so
 * repeated misses stay cheap.
 */
package com.veldevio.util;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

public final class DamageOwnerHelper {
    private DamageOwnerHelper() {
    }
    /**
     * Placeholder stored in the cache for names that did not resolve, because ConcurrentHashMap
     * cannot hold null values; it is recognised by identity.
     */
    private static final Method MISSING_METHOD = MissingMethodHolder.MISSING_METHOD;

    private static final String TERRA_SUMMONER_DAMAGE_MSG_ID = "summoner_damage_type";
    /**
     * Tried in this order on each object, and the first name that leads to a player wins.
     */
    private static final String[] OWNER_METHODS = new String[] {
            "getOwner", "summon_getOwner", "getTrueOwner", "getMaster",
            "getSummoner", "getCaster", "getCommandSender", "getCommander",
            "getTameOwner"
    };

    private static final String[] OWNER_UUID_METHODS = new String[] {
            "getOwnerUUID", "getOwnerUuid", "getOwnerId", "getOwnerID",
            "summon_getOwnerUUID", "summon_getOwnerUuid",
            "minion_getOwnerUUID", "minion_getOwnerUuid",
            "getMasterUUID", "getMasterUuid",
            "getSummonerUUID", "getSummonerUuid",
            "getCasterUUID", "getCasterUuid"
    };

    /**
     * Checked in order against the entity's persistent data; the first key holding a readable UUID
     * is used.
     */
    private static final String[] OWNER_NBT_KEYS = new String[] {
            "Owner", "owner", "OwnerUUID", "ownerUUID", "ownerUuid",
            "OwnerId", "ownerId", "OwnerID",
            "Master", "master", "MasterUUID", "masterUUID", "masterUuid",
            "Summoner", "summoner", "SummonerUUID", "summonerUUID", "summonerUuid",
            "Caster", "caster", "CasterUUID", "casterUUID", "casterUuid"
    };

    /**
     * Keyed by runtime class and method name, so the same name on two classes is resolved
     * separately.
     */
    private static final Map<MethodKey, Method> METHOD_CACHE = new ConcurrentHashMap<>();

    /**
     * True only when the player is source.m_7639_(), the source passes the vanilla player-attack
     * check, and either the direct entity is the player itself or there is no direct entity and
     * the message id is "player".
     */
    public static boolean isDirectPlayerMelee(DamageSource source, Player player) {
        if (source == null || player == null) {
            return false;
        }
        if (source.m_7639_() != player) {
            return false;
        }
        if (!DamageSourceHelper.isVanillaPlayerAttack(source)) {
            return false;
        }

        Entity directEntity = source.m_7640_();
        if (directEntity == player) {
            return true;
        }
        return directEntity == null && "player".equals(source.m_19385_());
    }

    /**
     * Owner-only summon damage is handled first, then the walk starts from m_7639_ and, failing
     * that, from m_7640_; each walk gets a fresh visited set, so an entity seen in the first walk
     * can still be walked in the second.
     */
    public static Player findOwnedEntityOwner(DamageSource source) {
        if (source == null) {
            return null;
        }

        Player ownerOnlyDamageOwner = findOwnerOnlySummonDamageOwner(source);
        if (ownerOnlyDamageOwner != null) {
            return ownerOnlyDamageOwner;
        }

        Player owner = findOwner(source.m_7639_(), source, new HashSet<UUID>(), true);
        if (owner != null) {
            return owner;
        }
        return findOwner(source.m_7640_(), source, new HashSet<UUID>(), true);
    }

    public static Player findEntityOwner(Entity entity) {
        return findOwner(entity, null, new HashSet<UUID>(), true);
    }

    /**
     * Null inputs and the player itself count as friendly, and another player is friendly when
     * m_7099_ returns false.
     */
    public static boolean isFriendlyToPlayer(Entity target, Player player) {
        if (target == null || player == null) {
            return true;
        }
        if (target == player) {
            return true;
        }
        if (target instanceof Player) {
            Player victim = (Player) target;
            return !player.m_7099_(victim);
        }

        Player owner = findEntityOwner(target);
        // A non-player entity with no owner that can be found is treated as hostile.
        if (owner == null) {
            return false;
        }
        // An owned entity is friendly when its owner has the same UUID as the player, or when the
        // player's m_7099_ check against that owner returns false.
        return owner.m_20148_().equals(player.m_20148_()) || !player.m_7099_(owner);
    }

    public static boolean isDamageSourceInRange(DamageSource source, Player owner, double range) {
        if (source == null || owner == null) {
            return false;
        }
        if (isOwnerOnlySummonDamageFrom(source, owner)) {
            return true;
        }
        // Squared distances are compared, so a range of 8 is checked against 64; a negative range
        // gives the same result as its positive value.
        double rangeSqr = range * range;

        Entity sourceEntity = source.m_7639_();
        if (sourceEntity != null && sourceEntity != owner && sourceEntity.m_20280_(owner) <= rangeSqr) {
            return true;
        }

        Entity directEntity = source.m_7640_();
        if (directEntity != null && directEntity != owner && directEntity.m_20280_(owner) <= rangeSqr) {
            return true;
        }

        // As a last resort the source's "getServant" object is asked for a Vec3 position; anything
        // else, or a missing method, gives false.
        Object servant = invokeNoArg(source, "getServant");
        Object pos = invokeNoArg(servant, "getPos");
        return pos instanceof Vec3 && ((Vec3) pos).m_82557_(owner.m_20182_()) <= rangeSqr;
    }

    private static Player findOwnerOnlySummonDamageOwner(DamageSource source) {
        if (!isOwnerOnlySummonDamage(source)) {
            return null;
        }

        if (source.m_7639_() instanceof Player) {
            return (Player) source.m_7639_();
        }
        if (source.m_7640_() instanceof Player) {
            return (Player) source.m_7640_();
        }
        return null;
    }

    private static boolean isOwnerOnlySummonDamageFrom(DamageSource source, Player owner) {
        return isOwnerOnlySummonDamage(source)
                && (source.m_7639_() == owner || source.m_7640_() == owner);
    }

    private static boolean isOwnerOnlySummonDamage(DamageSource source) {
        return TERRA_SUMMONER_DAMAGE_MSG_ID.equals(source.m_19385_());
    }

    /**
     * Player entities end the walk with null, so a player is only ever returned as someone's
     * owner, never as the start of the walk; a UUID already in the visited set also returns null.
     */
    private static Player findOwner(Entity entity, DamageSource source, Set<UUID> visited, boolean allowDirectPlayerOwner) {
        if (entity == null) {
            return findOwnerFromServantDamageSource(source, visited);
        }
        if (!visited.add(entity.m_20148_())) {
            return null;
        }
        if (entity instanceof Player) {
            return null;
        }
        // For a projectile, a player reached in one step is rejected; only owners found further
        // along the chain, where the flag is true again, are accepted.
        boolean allowImmediatePlayerOwner = allowDirectPlayerOwner && !(entity instanceof Projectile);

        // Unlike the other branches, a tamed owner is accepted even for projectiles.
        if (entity instanceof TamableAnimal) {
            LivingEntity tamedOwner = ((TamableAnimal) entity).m_269323_();
            if (tamedOwner instanceof Player) {
                return (Player) tamedOwner;
            }
        }
        if (entity instanceof OwnableEntity) {
            LivingEntity ownableOwner = ((OwnableEntity) entity).m_269323_();
            if (allowImmediatePlayerOwner && ownableOwner instanceof Player) {
                return (Player) ownableOwner;
            }

            // Passing a player here gives null because of the Player check above, so for
            // projectiles this step only finds owners of non-player owners.
            Player chainedOwner = findOwner(ownableOwner, source, visited, true);
            if (chainedOwner != null) {
                return chainedOwner;
            }
        }

        Player owner = findOwnerByMethods(entity, source, visited, allowImmediatePlayerOwner);
        if (owner != null) {
            return owner;
        }

        // Getter results take priority, and NBT is read only when no getter gives a UUID.
        UUID ownerUuid = findOwnerUuidByMethods(entity);
        if (ownerUuid == null) {
            ownerUuid = findOwnerUuidFromNbt(entity);
        }
        owner = findOwnerByUuid(ownerUuid, entity, source, visited, allowImmediatePlayerOwner);
        if (owner != null) {
            return owner;
        }
        return findOwnerFromServantDamageSource(source, visited);
    }

    private static Player findOwnerByMethods(Object object, DamageSource source, Set<UUID> visited, boolean allowDirectPlayerOwner) {
        for (String methodName : OWNER_METHODS) {
            Object result = invokeNoArg(object, methodName);
            if (allowDirectPlayerOwner && result instanceof Player) {
                return (Player) result;
            }
            if (result instanceof Entity) {
                Player owner = findOwner((Entity) result, source, visited, true);
                if (owner != null) {
                    return owner;
                }
            }
            // Non-entity results are tried as UUIDs; a UUID can only be resolved when the object
            // itself is an entity, because that entity supplies the level.
            Player owner = findOwnerByUuid(parseUuid(result), object instanceof Entity ? (Entity) object : null, source,
                    visited, allowDirectPlayerOwner);
            if (owner != null) {
                return owner;
            }
        }
        return null;
    }

    private static UUID findOwnerUuidByMethods(Object object) {
        for (String methodName : OWNER_UUID_METHODS) {
            Object result = invokeNoArg(object, methodName);
            UUID uuid = parseUuid(result);
            if (uuid != null) {
                return uuid;
            }
        }
        return null;
    }

    private static Player findOwnerFromServantDamageSource(DamageSource source, Set<UUID> visited) {
        Object servant = invokeNoArg(source, "getServant");
        if (servant == null) {
            return null;
        }
        // The walk's own visited set is kept, so an owner already seen ends the search.
        return findOwnerByMethods(servant, source, visited, true);
    }

    /**
     * Resolves a UUID through the lookup entity's level, so this gives null on anything other than
     * a ServerLevel.
     */
    private static Player findOwnerByUuid(UUID uuid, Entity lookupContext, DamageSource source, Set<UUID> visited,
            boolean allowDirectPlayerOwner) {
        if (uuid == null || lookupContext == null || !(lookupContext.m_9236_() instanceof ServerLevel)) {
            return null;
        }


        ServerLevel level = (ServerLevel) lookupContext.m_9236_();
        // An entity found in this level is a player, which is returned only when allowed, or
        // something whose own owner is looked up further.
        Entity ownerByUuid = level.m_8791_(uuid);
        if (ownerByUuid instanceof Player) {
            return allowDirectPlayerOwner ? (Player) ownerByUuid : null;
        }
        if (ownerByUuid != null) {
            return findOwner(ownerByUuid, source, visited, true);
        }

        // A player who is not loaded as an entity here is found through the server's player list,
        // and is accepted only when that player is in the same level as the lookup entity.
        Player player = level.m_7654_().m_6846_().m_11259_(uuid);
        return allowDirectPlayerOwner && player != null && player.m_9236_() == lookupContext.m_9236_() ? player : null;
    }

    private static UUID findOwnerUuidFromNbt(Entity entity) {
        CompoundTag data = entity.getPersistentData();
        for (String key : OWNER_NBT_KEYS) {
            try {
                // A key stored in UUID form is read directly; otherwise a tag under the key is
                // parsed only if it holds a UUID string.
                if (data.m_128403_(key)) {
                    return data.m_128342_(key);
                }
                if (!data.m_128441_(key)) {
                    continue;
                }
                Tag tag = data.m_128423_(key);
                UUID uuid = parseUuid(tag);
                if (uuid != null) {
                    return uuid;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Accepts a UUID, a String or a StringTag; text that is not a valid UUID, such as "abc", gives
     * null instead of an exception.
     */
    private static UUID parseUuid(Object value) {
        if (value instanceof UUID) {
            return (UUID) value;
        }
        if (value instanceof String) {
            try {
                return UUID.fromString((String) value);
            } catch (IllegalArgumentException ignored) {
                return null;
            }
        }
        if (value instanceof StringTag) {
            try {
                return UUID.fromString(((StringTag) value).m_7916_());
            } catch (IllegalArgumentException ignored) {
                return null;
            }
        }
        return null;
    }

    /**
     * Any failure gives null, whether the method is missing, inaccessible or throws while running.
     */
    private static Object invokeNoArg(Object object, String methodName) {
        if (object == null) {
            return null;
        }
        try {
            Method method = getCachedNoArgMethod(object.getClass(), methodName);
            if (method == null) {
                return null;
            }
            return method.invoke(object);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * getMethod finds only public methods, inherited ones included; if two threads miss at once,
     * both resolve and store the same outcome.
     */
    private static Method getCachedNoArgMethod(Class<?> type, String methodName) {
        MethodKey key = new MethodKey(type, methodName);
        Method cached = METHOD_CACHE.get(key);
        if (cached == MISSING_METHOD) {
            return null;
        }
        if (cached != null) {
            return cached;
        }

        Method resolved;
        try {
            resolved = type.getMethod(methodName);
            resolved.setAccessible(true);
        } catch (Exception e) {
            resolved = MISSING_METHOD;
        }
        // Misses are stored as the placeholder, so later calls for that class and name skip the
        // reflective lookup.
        METHOD_CACHE.put(key, resolved);
        return resolved == MISSING_METHOD ? null : resolved;
    }

    /**
     * Record equality on class and name makes this usable as a map key.
     */
    private record MethodKey(Class<?> type, String name) {
    }

    /**
     * Gives the placeholder a real Method object taken from a no-op method, so it can share the
     * cache with resolved methods.
     */
    private static final class MissingMethodHolder {
        private static final Method MISSING_METHOD = initMissingMethod();

        private static void missing() {
        }

        private static Method initMissingMethod() {
            try {
                return MissingMethodHolder.class.getDeclaredMethod("missing");
            } catch (NoSuchMethodException exception) {
                // Turns a failed lookup into a class initialization error, so the placeholder is
                // never left null.
                throw new ExceptionInInitializerError(exception);
            }
        }
    }
}
