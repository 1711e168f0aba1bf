// Stand-in for Minecraft's net.minecraft.core.Registry: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.core;

import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> m_123023_();

    ResourceLocation m_7981_(T value);

    T m_7745_(ResourceLocation id);

    Set<ResourceLocation> m_6566_();

    Holder.Reference<T> m_246971_(ResourceKey<T> key);
}
