// Stand-in for Minecraft's net.minecraft.world.entity.decoration.ItemFrame: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Minecraft's ItemFrame extends HangingEntity.
 */
public class ItemFrame extends net.minecraft.world.entity.Entity {
    public ItemFrame(EntityType<? extends ItemFrame> type, Level level) {
        super(type, level);
    }
}
