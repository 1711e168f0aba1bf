// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializer: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.network.syncher;

/**
 * Empty in this stub; the game's serializers also write, read and copy values.
 */
public interface EntityDataSerializer<T> {
}
