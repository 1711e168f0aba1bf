// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class ParticleTypes {
    public static final SimpleParticleType f_123797_ = new SimpleParticleType(new ResourceLocation("minecraft", "crit"));
    public static final SimpleParticleType f_123766_ = new SimpleParticleType(new ResourceLocation("minecraft", "sweep_attack"));
}
