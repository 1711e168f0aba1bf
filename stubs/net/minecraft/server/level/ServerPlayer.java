// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    /** The last overlay message sent to this player's client: what its action bar shows. */
    public Component actionBar;

    /** Vanilla takes the server, the level and a GameProfile; here the profile is just the name. */
    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    /** displayClientMessage: sent to the client as a system message, on the action bar when asked. */
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        m_240418_(message, actionBar);
    }

    /** sendSystemMessage: there is no client connection here; an overlay message is kept as the action bar. */
    public void m_240418_(Component message, boolean overlay) {
        if (overlay) this.actionBar = message;
    }
}
