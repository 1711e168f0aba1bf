// Stand-in for Forge's net.minecraftforge.eventbus.api.GenericEvent: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Type;

public class GenericEvent<T> extends Event {
    private Class<T> type;

    public GenericEvent() {}

    protected GenericEvent(Class<T> type) {
        this.type = type;
    }

    public Type getGenericType() {
        return type;
    }
}
