// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    /** Vanilla takes the server, the level and a GameProfile; here the profile is just the name. */
    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    /** sendSystemMessage: there is no client connection here to send it to. */
    public void m_240418_(Component message, boolean overlay) {
    }
}
