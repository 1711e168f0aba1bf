// Stand-in for Minecraft's vanilla damage type data (data/minecraft/damage_type and its tags): a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.damagesource;

import java.util.Set;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The vanilla damage types the stand-in uses (registered with their msgIds) and the tags the host checks. */
public final class VanillaDamageTypes {
    /**
     * Only these sixteen types are registered; others such as lava or fall have no holder here,
     * though the tag sets name them.
     */
    static final ResourceKey<DamageType> PLAYER_ATTACK = add("player_attack", "player", 0.1F);
    static final ResourceKey<DamageType> MOB_ATTACK = add("mob_attack", "mob", 0.1F);
    static final ResourceKey<DamageType> ARROW = add("arrow", "arrow", 0.1F);
    static final ResourceKey<DamageType> THROWN = add("thrown", "thrown", 0.1F);
    static final ResourceKey<DamageType> FIREBALL = add("fireball", "fireball", 0.1F);
    static final ResourceKey<DamageType> UNATTRIBUTED_FIREBALL = add("unattributed_fireball", "onFire", 0.1F);
    static final ResourceKey<DamageType> EXPLOSION = add("explosion", "explosion", 0.1F);
    static final ResourceKey<DamageType> PLAYER_EXPLOSION = add("player_explosion", "explosion.player", 0.1F);
    static final ResourceKey<DamageType> GENERIC = add("generic", "generic", 0.0F);
    static final ResourceKey<DamageType> GENERIC_KILL = add("generic_kill", "genericKill", 0.0F);
    static final ResourceKey<DamageType> STARVE = add("starve", "starve", 0.0F);
    static final ResourceKey<DamageType> MAGIC = add("magic", "magic", 0.0F);
    static final ResourceKey<DamageType> WITHER = add("wither", "wither", 0.0F);
    static final ResourceKey<DamageType> FREEZE = add("freeze", "freeze", 0.0F);
    static final ResourceKey<DamageType> ON_FIRE = add("on_fire", "onFire", 0.0F);
    static final ResourceKey<DamageType> IN_FIRE = add("in_fire", "inFire", 0.1F);

    // Tag contents as in the vanilla data pack, by damage type path.
    public static final Set<String> IS_FIRE = Set.of("in_fire", "on_fire", "lava", "hot_floor", "unattributed_fireball", "fireball");
    public static final Set<String> IS_FREEZING = Set.of("freeze");
    public static final Set<String> IS_EXPLOSION = Set.of("explosion", "player_explosion", "bad_respawn_point", "fireworks");
    public static final Set<String> BYPASSES_ARMOR = Set.of("on_fire", "in_wall", "cramming", "drown", "fly_into_wall",
            "generic", "wither", "dragon_breath", "starve", "fall", "freeze", "stalagmite", "magic", "indirect_magic",
            "out_of_world", "generic_kill", "sonic_boom", "outside_border");
    public static final Set<String> BYPASSES_EFFECTS = Set.of("starve");
    public static final Set<String> BYPASSES_RESISTANCE = Set.of("out_of_world", "generic_kill");
    public static final Set<String> NO_IMPACT = Set.of("drown");

    private VanillaDamageTypes() {}

    /** Whether the source's damage type is in one of the tag sets above. */
    public static boolean is(DamageSource source, Set<String> tag) {
        // A type outside the minecraft namespace is never in a tag here; game tags can list any
        // namespace.
        return source.m_269150_().m_203543_().map(key -> "minecraft".equals(key.m_135782_().m_135827_())
                && tag.contains(key.m_135782_().m_135815_())).orElse(false);
    }

    // Registered into the shared damage type registry, where damage sources find their holders.
    private static ResourceKey<DamageType> add(String path, String msgId, float exhaustion) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        ((MappedRegistry<DamageType>) RegistryAccess.SHARED.<DamageType>m_175515_(Registries.f_268580_))
                .register(id, new DamageType(msgId, exhaustion));
        return ResourceKey.m_135785_(Registries.f_268580_, id);
    }
}
