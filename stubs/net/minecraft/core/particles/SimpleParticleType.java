// Stand-in for Minecraft's net.minecraft.core.particles.SimpleParticleType: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class SimpleParticleType implements ParticleOptions {
    private final ResourceLocation id;

    public SimpleParticleType(ResourceLocation id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
