// Stand-in for Forge's net.minecraftforge.common.util.LazyOptional: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.common.util;

import java.util.Objects;

/**
 * Forge's invalidate, isPresent and orElse are absent, so a value is never invalidated.
 */
public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private final NonNullSupplier<T> supplier;
    private T resolved;

    private LazyOptional(NonNullSupplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(NonNullSupplier<T> instanceSupplier) {
        return instanceSupplier == null ? empty() : new LazyOptional<>(instanceSupplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    // The supplier is asked once, on first use.
    private T getValue() {
        if (supplier == null) {
            return null;
        }
        if (resolved == null) {
            resolved = Objects.requireNonNull(supplier.get(), "Supplier should not return null value");
        }
        return resolved;
    }

    public void ifPresent(NonNullConsumer<? super T> consumer) {
        T val = getValue();
        if (val != null) {
            consumer.accept(val);
        }
    }
}
