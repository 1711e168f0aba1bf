// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistry: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A Forge view over one vanilla MappedRegistry: both see the same entries. */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final MappedRegistry<V> vanilla;

    public ForgeRegistry(MappedRegistry<V> vanilla) {
        this.vanilla = vanilla;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return (ResourceKey<Registry<V>>) vanilla.m_123023_();
    }

    // A defaulted registry answers its default for an unknown key, as Forge's does.
    @Override
    public V getValue(ResourceLocation key) {
        return vanilla.m_7745_(key);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return vanilla.m_7981_(value);
    }

    @Override
    public String toString() {
        return "ForgeRegistry[" + getRegistryKey().m_135782_() + "]";
    }
}
