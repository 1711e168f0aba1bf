// Stand-in for Minecraft's random sources (net.minecraft.util.RandomSource implementations): a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.util;

import java.util.Random;

// A RandomSource over java.util.Random; m_188584_ (setSeed) reseeds it, so tests can fix the rolls.
public class JavaRandomSource implements RandomSource {
    private final Random random;

    public JavaRandomSource(long seed) {
        this.random = new Random(seed);
    }

    @Override
    public void m_188584_(long seed) {
        random.setSeed(seed);
    }

    @Override
    public int m_188503_(int bound) {
        if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
        return random.nextInt(bound);
    }

    @Override
    public float m_188501_() {
        return random.nextFloat();
    }

    @Override
    public double m_188500_() {
        return random.nextDouble();
    }
}
