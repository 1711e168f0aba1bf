// Stand-in for L2Hostility's HostilityBullet: a plain replacement so the mod builds and runs here, not the real code.
package dev.xkmc.l2hostility.content.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

/** The bullet hostile mobs shoot. */
public class HostilityBullet extends Projectile {
    public static final EntityType<HostilityBullet> TYPE =
            EntityType.Builder.<HostilityBullet>m_20704_(HostilityBullet::new, MobCategory.MISC).m_20699_(0.3125F, 0.3125F).m_20712_("bullet");

    public HostilityBullet(EntityType<? extends HostilityBullet> type, Level level) {
        super(type, level);
    }
}
