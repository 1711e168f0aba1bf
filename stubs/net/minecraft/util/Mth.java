// Stand-in for Minecraft's net.minecraft.util.Mth: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.util;

public class Mth {
    /**
     * Exact Math.sin here; the game reads a lookup table.
     */
    public static float m_14031_(float value) {
        return (float) Math.sin(value);
    }

    public static float m_14116_(float value) {
        return (float) Math.sqrt(value);
    }

    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }
}
