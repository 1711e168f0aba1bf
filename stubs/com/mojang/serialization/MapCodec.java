// Stand-in for Mojang's DataFixerUpper's com.mojang.serialization.MapCodec: a plain replacement so the mod builds and runs here, not the real code.
package com.mojang.serialization;

import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;

// One named field of a record, read and written through its element codec.
public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;

    MapCodec(String name, Codec<A> codec) {
        this.name = name;
        this.codec = codec;
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.field(name, codec, getter);
    }
}
