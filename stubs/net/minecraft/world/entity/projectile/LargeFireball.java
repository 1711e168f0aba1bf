// Stand-in for Minecraft's net.minecraft.world.entity.projectile.LargeFireball: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class LargeFireball extends Fireball {
    private int explosionPower = 1;

    public LargeFireball(EntityType<? extends LargeFireball> type, Level level) {
        super(type, level);
    }

    // Explodes where it is, with fire (the mobGriefing rule is taken as its default, true).
    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        Level level = m_9236_();
        if (!level.m_5776_()) {
            level.m_254877_(this, null, null, m_20185_(), m_20186_(), m_20189_(), (float) explosionPower, true,
                    Level.ExplosionInteraction.MOB);
            m_146870_();
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        if (!m_9236_().m_5776_()) {
            result.m_82443_().m_6469_(m_269291_().m_269453_(this, m_19749_()), 6.0F);
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Minecraft writes ExplosionPower as a byte; this stub writes an int.
        tag.m_128405_("ExplosionPower", explosionPower);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("ExplosionPower")) explosionPower = tag.m_128451_("ExplosionPower");
    }
}
