// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientGamePacketListener: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener extends net.minecraft.network.PacketListener {
}
