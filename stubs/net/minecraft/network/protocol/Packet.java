// Stand-in for Minecraft's net.minecraft.network.protocol.Packet: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.network.protocol;

public interface Packet<T extends net.minecraft.network.PacketListener> {
}
