// Stand-in for Mojang's DataFixerUpper's com.mojang.serialization.Codec: a plain replacement so the mod builds and runs here, not the real code.
package com.mojang.serialization;

/**
 * Plain stand-in of a codec without DynamicOps: it turns a plain Java value (a record codec takes a Map of its
 * field names) into A and back.
 */
public interface Codec<A> {
    A decode(Object input);

    Object encode(A value);

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this);
    }
}
