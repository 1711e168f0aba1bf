// Stand-in for Minecraft's net.minecraft.world.entity.projectile.FireworkRocketEntity: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

// Only checked with instanceof here; the stand-in registers no firework rocket type.
public class FireworkRocketEntity extends Projectile {
    public FireworkRocketEntity(EntityType<? extends FireworkRocketEntity> type, Level level) {
        super(type, level);
    }
}
