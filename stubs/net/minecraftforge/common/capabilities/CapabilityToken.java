// Stand-in for Forge's net.minecraftforge.common.capabilities.CapabilityToken: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

// Subclassed anonymously (new CapabilityToken<X>(){}) so that X survives erasure in the generic superclass.
public abstract class CapabilityToken<T> {
    protected final String getType() {
        Type t = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (t instanceof ParameterizedType p) {
            t = p.getRawType();
        }
        return t instanceof Class<?> c ? c.getName() : t.getTypeName();
    }
}
