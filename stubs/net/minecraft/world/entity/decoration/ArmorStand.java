// Stand-in for Minecraft's net.minecraft.world.entity.decoration.ArmorStand: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ArmorStand extends net.minecraft.world.entity.LivingEntity {
    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }
}
