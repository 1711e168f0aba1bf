// Stand-in for Forge's net.minecraftforge.common.ForgeSpawnEggItem: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.common;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.SpawnEggItem;

// Only the lookup: no mod registers a Forge spawn egg here, so it is the vanilla egg of the type, or null.
public class ForgeSpawnEggItem {
    public static SpawnEggItem fromEntityType(EntityType<?> type) {
        return SpawnEggItem.m_43213_(type);
    }
}
