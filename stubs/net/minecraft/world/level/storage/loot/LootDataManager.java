// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootDataManager: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

// The server's loot tables by id; an unknown id gives the empty table, as in the game.
public class LootDataManager {
    private final Map<ResourceLocation, LootTable> tables = new HashMap<>();

    public void register(ResourceLocation id, LootTable table) {
        tables.put(id, table);
    }

    // getLootTable
    public LootTable m_278676_(ResourceLocation id) {
        return tables.getOrDefault(id, LootTable.f_79105_);
    }
}
