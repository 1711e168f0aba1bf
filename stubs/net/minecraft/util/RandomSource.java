// Stand-in for Minecraft's net.minecraft.util.RandomSource: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.util;

public interface RandomSource {
    static RandomSource m_216327_() {
        return new JavaRandomSource(new java.util.Random().nextLong());
    }

    static RandomSource m_216335_(long seed) {
        return new JavaRandomSource(seed);
    }

    void m_188584_(long seed);

    int m_188503_(int bound);

    float m_188501_();

    double m_188500_();
}
