// Stand-in for Minecraft's net.minecraft.core.particles.ParticleOptions: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.core.particles;

/**
 * Empty, unlike the game's interface.
 */
public interface ParticleOptions {
}
