// Stand-in for Minecraft's net.minecraft.nbt.NumericTag: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.nbt;

import java.util.Objects;

/** Base of the number tags (byte, short, int, long, float, double). */
public abstract class NumericTag implements Tag {
    final Number value;

    NumericTag(Number value) {
        this.value = value;
    }

    @Override
    public Tag m_6426_() {
        return this; // number tags are immutable, as in the game
    }

    @Override
    public String m_7916_() {
        // Prints 1.5 where the game prints 1.5d.
        return String.valueOf(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag n && n.m_7060_() == m_7060_() && Objects.equals(n.value, value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        String suffix = switch (m_7060_()) {
            case TAG_BYTE -> "b";
            case TAG_SHORT -> "s";
            case TAG_LONG -> "L";
            case TAG_FLOAT -> "f";
            case TAG_DOUBLE -> "d";
            default -> "";
        };
        return value + suffix;
    }
}
