// Stand-in for Minecraft's net.minecraft.world.effect.InstantenousMobEffect: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.effect;

public class InstantenousMobEffect extends MobEffect {
    public InstantenousMobEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return duration >= 1;
    }

    @Override
    public boolean m_8093_() {
        return true;
    }
}
