// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.loot.LootDataManager;

// The server: its levels (each ServerLevel adds itself), its loot tables and its player list.
public class MinecraftServer {
    private final List<ServerLevel> levels = new ArrayList<>();
    private final LootDataManager lootData = new LootDataManager();
    private final PlayerList playerList = new PlayerList(this);

    public void addLevel(ServerLevel level) {
        if (!levels.contains(level)) levels.add(level);
    }

    // getAllLevels
    public Iterable<ServerLevel> m_129785_() {
        return levels;
    }

    // getLootData
    public LootDataManager m_278653_() {
        return lootData;
    }

    // getPlayerList
    public PlayerList m_6846_() {
        return playerList;
    }
}
