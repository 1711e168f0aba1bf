// Stand-in for Forge's net.minecraftforge.registries.RegistryObject: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.registries;

import java.util.Objects;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A reference by name into a registry; present once the entry has been registered. */
public final class RegistryObject<T> implements java.util.function.Supplier<T> {
    private final ResourceLocation name;
    private final ResourceKey<? extends Registry<?>> registryKey;

    private RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<?>> registryKey) {
        this.name = name;
        this.registryKey = registryKey;
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, ResourceKey<? extends Registry<T>> registryKey) {
        return new RegistryObject<>(name, registryKey);
    }

    @SuppressWarnings("unchecked")
    private T lookup() {
        MappedRegistry<T> registry = (MappedRegistry<T>) ForgeRegistries.byKey((ResourceKey) registryKey);
        if (registry == null || !registry.m_6566_().contains(name)) {
            return null;
        }
        return registry.m_7745_(name);
    }

    @Override
    public T get() {
        return Objects.requireNonNull(lookup(), () -> "Registry Object not present: " + name);
    }

    public boolean isPresent() {
        return lookup() != null;
    }

    public ResourceLocation getId() {
        return name;
    }

    @Override
    public String toString() {
        return "RegistryObject[" + name + "]";
    }
}
