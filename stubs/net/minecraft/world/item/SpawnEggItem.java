// Stand-in for Minecraft's net.minecraft.world.item.SpawnEggItem: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.item;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

import java.util.IdentityHashMap;
import java.util.Map;

public class SpawnEggItem extends Item {
    private static final Map<EntityType<? extends Mob>, SpawnEggItem> BY_ID = new IdentityHashMap<>();

    public SpawnEggItem(EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Properties properties) {
        super(properties);
        if (type != null) BY_ID.put(type, this);
    }

    // byId: the egg of an entity type, or null
    public static SpawnEggItem m_43213_(EntityType<?> type) {
        return BY_ID.get(type);
    }
}
