// Stand-in for Forge's net.minecraftforge.common.capabilities.CapabilityManager: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.common.capabilities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum CapabilityManager {
    INSTANCE;

    private final Map<String, Capability<?>> providers = new ConcurrentHashMap<>();

    // One Capability per type name, whoever asks first.
    @SuppressWarnings("unchecked")
    public static <T> Capability<T> get(CapabilityToken<T> type) {
        return (Capability<T>) INSTANCE.providers.computeIfAbsent(type.getType(), Capability::new);
    }
}
