// Stand-in for Mojang's DataFixerUpper's com.mojang.datafixers.Products: a plain replacement so the mod builds and runs here, not the real code.
package com.mojang.datafixers;

import java.util.function.Function;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public interface Products {
    final class P1<F extends K1, T1> {
        private final App<F, T1> t1;

        public P1(App<F, T1> t1) {
            this.t1 = t1;
        }

        // The instance argument only fixes F, as in DataFixerUpper; the result builds R from the one field.
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, Function<T1, R> function) {
            return (App<F, R>) RecordCodecBuilder.map((RecordCodecBuilder) t1, function);
        }
    }
}
