// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectCategory: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL,
    NEUTRAL;
}
