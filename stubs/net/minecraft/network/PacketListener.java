// Stand-in for Minecraft's net.minecraft.network.PacketListener: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.network;

public interface PacketListener {
}
