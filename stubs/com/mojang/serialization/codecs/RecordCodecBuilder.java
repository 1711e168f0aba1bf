// Stand-in for Mojang's DataFixerUpper's com.mojang.serialization.codecs.RecordCodecBuilder: a plain replacement so the mod builds and runs here, not the real code.
package com.mojang.serialization.codecs;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;

/** One part of a record codec: how to read F from the record's field map and how to write an O's fields. */
public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private final Function<Map<?, ?>, F> decoder;
    private final BiConsumer<O, Map<String, Object>> encoder;

    private RecordCodecBuilder(Function<Map<?, ?>, F> decoder, BiConsumer<O, Map<String, Object>> encoder) {
        this.decoder = decoder;
        this.encoder = encoder;
    }

    public static final class Mu<O> implements K1 {}

    public static final class Instance<O> {
        public <T1> Products.P1<Mu<O>, T1> group(App<Mu<O>, T1> t1) {
            return new Products.P1<>(t1);
        }
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> record = (RecordCodecBuilder<O, O>) builder.apply(new Instance<>());
        return new Codec<O>() {
            @Override
            public O decode(Object input) {
                // A non-map input here, like a missing key in field, throws
                // IllegalArgumentException, where DataFixerUpper's codecs report the failure as an
                // error DataResult instead.
                if (!(input instanceof Map<?, ?> fields)) {
                    throw new IllegalArgumentException("Not a map: " + input);
                }
                return record.decoder.apply(fields);
            }

            @Override
            public Object encode(O value) {
                Map<String, Object> out = new LinkedHashMap<>();
                record.encoder.accept(value, out);
                return out;
            }
        };
    }

    public static <O, F> RecordCodecBuilder<O, F> field(String name, Codec<F> codec, Function<O, F> getter) {
        return new RecordCodecBuilder<>(fields -> {
            if (!fields.containsKey(name)) {
                throw new IllegalArgumentException("No key " + name + " in " + fields);
            }
            return codec.decode(fields.get(name));
        }, (o, out) -> out.put(name, codec.encode(getter.apply(o))));
    }

    public static <O, F, R> RecordCodecBuilder<O, R> map(RecordCodecBuilder<O, F> part, Function<F, R> function) {
        return new RecordCodecBuilder<>(fields -> function.apply(part.decoder.apply(fields)), part.encoder);
    }
}
