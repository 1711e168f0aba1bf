// Stand-in for Minecraft's net.minecraft.world.entity.projectile.SmallFireball: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class SmallFireball extends Fireball {
    public SmallFireball(EntityType<? extends SmallFireball> type, Level level) {
        super(type, level);
    }

    public SmallFireball(Level level, double x, double y, double z, double dx, double dy, double dz) {
        super(EntityType.f_20527_, x, y, z, dx, dy, dz, level);
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        if (!m_9236_().m_5776_()) {
            // The target is not set on fire here, unlike the game; it only takes 5 damage.
            result.m_82443_().m_6469_(m_269291_().m_269453_(this, m_19749_()), 5.0F);
        }
    }

    // Sets fire in front of the face hit (the mobGriefing rule is taken as its default, true).
    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        Level level = m_9236_();
        if (!level.m_5776_()) {
            BlockPos pos = result.m_82425_().m_121945_(result.m_82434_());
            if (level.m_8055_(pos).m_60795_()) level.m_7731_(pos, Blocks.f_50083_.m_49966_(), 11);
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (!m_9236_().m_5776_()) m_146870_();
    }
}
