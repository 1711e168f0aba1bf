// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/**
 * Lacks Forge's addGenericListener overloads.
 */
public interface IEventBus {
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer);

    void unregister(Object object);

    boolean post(Event event);
}
