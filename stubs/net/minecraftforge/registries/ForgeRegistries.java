// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistries: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.common.loot.IGlobalLootModifier;

/** The Forge registries, each a view over the matching BuiltInRegistries registry. */
public class ForgeRegistries {
    // Every registry a RegisterEvent is fired for, in Forge's order (vanilla ones first), by key.
    private static final Map<ResourceKey<? extends Registry<?>>, MappedRegistry<?>> ALL = new LinkedHashMap<>();

    /**
     * Only these four are exposed; Forge's class also has BLOCKS, ITEMS and many more.
     */
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = wrap(BuiltInRegistries.f_256974_);
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = wrap(BuiltInRegistries.f_256876_);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = wrap(BuiltInRegistries.f_256780_);
    public static final IForgeRegistry<Attribute> ATTRIBUTES = wrap(BuiltInRegistries.f_256951_);

    // Not in the stand-in BuiltInRegistries: kept here.
    static final MappedRegistry<CreativeModeTab> CREATIVE_MODE_TABS = own(new MappedRegistry<>(Registries.f_279569_));
    static final MappedRegistry<Codec<? extends IGlobalLootModifier>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
            own(new MappedRegistry<>(Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS));

    public static class Keys {
        public static final ResourceKey<Registry<Codec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
                ResourceKey.m_135788_(new ResourceLocation("forge", "global_loot_modifier_serializers"));
    }

    private static <V> IForgeRegistry<V> wrap(MappedRegistry<V> vanilla) {
        own(vanilla);
        return new ForgeRegistry<>(vanilla);
    }

    private static <V, R extends MappedRegistry<V>> R own(R registry) {
        ALL.put(registry.m_123023_(), registry);
        return registry;
    }

    // The registry behind a key, or null when the stand-in has none.
    @SuppressWarnings("unchecked")
    static <V> MappedRegistry<V> byKey(ResourceKey<? extends Registry<V>> key) {
        return (MappedRegistry<V>) ALL.get(key);
    }

    // Host side: the registries to fire RegisterEvent for, in order.
    public static Map<ResourceKey<? extends Registry<?>>, MappedRegistry<?>> all() {
        return java.util.Collections.unmodifiableMap(ALL);
    }
}
