/*
 * Decides whether damage qualifies for the L2Adaptive bypass by checking the damage source and
 * boolean flags on the target and the attacker. It also traces damage back to a responsible player
 * through a fixed order: source entities, projectile owners, DamageOwnerHelper, and UUIDs kept in
 * persistent data. Held items are checked for VeldeVio enchantments by registry namespace.
 */
package com.veldevio.util;

import com.veldevio.VeldeVioMod;
import com.veldevio.entity.VoidGraspOrbEntity;
import com.veldevio.event.VoidGraspHandler;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.registries.ForgeRegistries;

public final class VeldeVioDamageBypassHelper {
    /**
     * Persistent-data boolean flags; a missing key reads as false.
     */
    private static final String TAG_TRUTH_WHISPER_PLAYER = "veldevio:tw_player_active";
    private static final String TAG_VOID_GRASP_DAMAGE = "veldevio:void_grasp_damage";

    private VeldeVioDamageBypassHelper() {
    }

    /**
     * Checks in order: Void Grasp or VeldeVio-derived sources, then the void-grasp flag on the
     * target, then flags or a usable Truth Whisper enchantment on the responsible player. Null
     * inputs or no traceable player give false.
     */
    public static boolean shouldBypassL2Adaptive(LivingEntity target, DamageSource source) {
        if (target == null || source == null) {
            return false;
        }

        if (VoidGraspHandler.isVoidGraspDamage(source) || DamageSourceHelper.isVeldeVioDerivedDamage(source)) {
            return true;
        }

        if (target.getPersistentData().m_128471_(TAG_VOID_GRASP_DAMAGE)) {
            return true;
        }

        Player attacker = findResponsiblePlayer(source);
        if (attacker == null) {
            return false;
        }

        return attacker.getPersistentData().m_128471_(TAG_TRUTH_WHISPER_PLAYER)
                || attacker.getPersistentData().m_128471_(TAG_VOID_GRASP_DAMAGE)
                || PlayerEnchantmentHelper.hasUsableEnchantment(attacker, VeldeVioMod.TRUTH_WHISPER.get());
    }

    /**
     * Resolution order: causing entity as player, direct entity as player, an owner stored on a
     * Void Grasp orb, owners of causing then direct projectiles, DamageOwnerHelper, and finally
     * stored UUIDs on the direct then causing entity. The orb check comes before the projectile
     * checks, so its stored owner wins.
     */
    public static Player findResponsiblePlayer(DamageSource source) {
        if (source == null) {
            return null;
        }

        Entity causing = source.m_7639_();
        if (causing instanceof Player player) {
            return player;
        }

        Entity direct = source.m_7640_();
        if (direct instanceof Player directPlayer) {
            return directPlayer;
        }

        if (direct instanceof VoidGraspOrbEntity) {
            Player owner = findOwnerFromEntityData(direct);
            if (owner != null) {
                return owner;
            }
        }

        if (causing instanceof Projectile projectile && projectile.m_19749_() instanceof Player projectileOwner) {
            return projectileOwner;
        }
        if (direct instanceof Projectile directProjectile && directProjectile.m_19749_() instanceof Player directProjectileOwner) {
            return directProjectileOwner;
        }

        Player owned = DamageOwnerHelper.findOwnedEntityOwner(source);
        if (owned != null) {
            return owned;
        }

        Player fromDirectData = findOwnerFromEntityData(direct);
        if (fromDirectData != null) {
            return fromDirectData;
        }

        return findOwnerFromEntityData(causing);
    }

    /**
     * Checks main hand and off hand; a null player gives false.
     */
    public static boolean hasAnyVeldeVioEnchantmentInHands(Player player) {
        return player != null && (hasAnyVeldeVioEnchantment(player.m_21205_()) || hasAnyVeldeVioEnchantment(player.m_21206_()));
    }

    /**
     * Empty, null or disabled stacks count as having none. Matches on the "veldevio" registry
     * namespace, not on a list of enchantments.
     */
    public static boolean hasAnyVeldeVioEnchantment(ItemStack stack) {
        if (stack == null || stack.m_41619_() || PlayerEnchantmentHelper.isEnchantDisabled(stack)) {
            return false;
        }

        for (Enchantment enchantment : EnchantmentHelper.m_44831_(stack).keySet()) {
            if (enchantment == null) {
                continue;
            }
            ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
            if (id != null && "veldevio".equals(id.m_135827_())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works only in a ServerLevel. Keys Owner, owner, shooter and Shooter are tried in that order,
     * and a read error leaves the UUID null. A player found through the server's player list is
     * accepted only if they are in this same level.
     */
    private static Player findOwnerFromEntityData(Entity entity) {
        if (entity == null || !(entity.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }

        UUID uuid = null;
        try {
            CompoundTag tag = entity.getPersistentData();
            if (tag.m_128403_("Owner")) {
                uuid = tag.m_128342_("Owner");
            } else if (tag.m_128403_("owner")) {
                uuid = tag.m_128342_("owner");
            } else if (tag.m_128403_("shooter")) {
                uuid = tag.m_128342_("shooter");
            } else if (tag.m_128403_("Shooter")) {
                uuid = tag.m_128342_("Shooter");
            }
        } catch (RuntimeException ignored) {
        }

        if (uuid == null) {
            return null;
        }

        Entity owner = serverLevel.m_8791_(uuid);
        if (owner instanceof Player ownerPlayer) {
            return ownerPlayer;
        }

        Player onlinePlayer = serverLevel.m_7654_().m_6846_().m_11259_(uuid);
        return onlinePlayer != null && onlinePlayer.m_9236_() == serverLevel ? onlinePlayer : null;
    }
}
