// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageType: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.damagesource;

/**
 * Holds only msgId and exhaustion; the game's record also has scaling, effects and death message
 * type.
 */
public record DamageType(String msgId, float exhaustion) {
}
