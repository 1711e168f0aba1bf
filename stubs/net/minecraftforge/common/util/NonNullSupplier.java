// Stand-in for Forge's net.minecraftforge.common.util.NonNullSupplier: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullSupplier<T> {
    T get();
}
