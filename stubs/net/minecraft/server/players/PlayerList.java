// Stand-in for Minecraft's net.minecraft.server.players.PlayerList: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

// The online players are the server players in the server's levels.
public class PlayerList {
    private final MinecraftServer server;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> m_11314_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (ServerLevel level : server.m_129785_()) {
            for (Player p : level.m_6907_()) {
                if (p instanceof ServerPlayer sp) players.add(sp);
            }
        }
        return players;
    }

    // getPlayer(UUID)
    public ServerPlayer m_11259_(UUID uuid) {
        for (ServerPlayer p : m_11314_()) {
            if (p.m_20148_().equals(uuid)) return p;
        }
        return null;
    }
}
