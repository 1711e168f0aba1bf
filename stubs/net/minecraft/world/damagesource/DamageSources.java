// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Fireball;

/**
 * Builds damage sources from the shared damage type registry, pairing each vanilla type with its
 * direct and causing entities.
 */
public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess registryAccess) {
        this.damageTypes = registryAccess.m_175515_(Registries.f_268580_);
    }

    private DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        return new DamageSource(damageTypes.m_246971_(key), direct, causing);
    }

    public DamageSource m_269075_(Player player) {
        return source(VanillaDamageTypes.PLAYER_ATTACK, player, player);
    }

    public DamageSource m_269333_(LivingEntity mob) {
        return source(VanillaDamageTypes.MOB_ATTACK, mob, mob);
    }

    public DamageSource m_269418_(AbstractArrow arrow, Entity owner) {
        return source(VanillaDamageTypes.ARROW, arrow, owner);
    }

    public DamageSource m_269390_(Entity projectile, Entity owner) {
        return source(VanillaDamageTypes.THROWN, projectile, owner);
    }

    public DamageSource m_269453_(Fireball fireball, Entity owner) {
        return owner == null ? source(VanillaDamageTypes.UNATTRIBUTED_FIREBALL, fireball, fireball)
                : source(VanillaDamageTypes.FIREBALL, fireball, owner);
    }

    public DamageSource m_269036_(Entity source, Entity attacker) {
        return source(attacker != null && source != null ? VanillaDamageTypes.PLAYER_EXPLOSION : VanillaDamageTypes.EXPLOSION,
                source, attacker);
    }

    public DamageSource m_287172_() {
        return source(VanillaDamageTypes.GENERIC_KILL, null, null);
    }

    /**
     * A new source is built on every call for magic, wither, starvation and generic kill, whereas
     * the game creates each of those once per DamageSources and hands back the same object.
     */
    public DamageSource m_269425_() {
        return source(VanillaDamageTypes.MAGIC, null, null);
    }

    public DamageSource m_269251_() {
        return source(VanillaDamageTypes.WITHER, null, null);
    }

    public DamageSource m_269064_() {
        return source(VanillaDamageTypes.STARVE, null, null);
    }
}
