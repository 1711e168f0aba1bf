// Stand-in for Minecraft's net.minecraft.world.entity.projectile.AbstractHurtingProjectile: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Each tick adds the power vector to the velocity and then scales it by 0.95, or 0.8 in water.
 * Unlike vanilla, the projectile never sets itself burning and saves power under three keys rather
 * than one list.
 */
public abstract class AbstractHurtingProjectile extends Projectile {
    // acceleration per tick (xPower, yPower, zPower)
    public double f_36813_;
    public double f_36814_;
    public double f_36815_;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }

    public AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, double x, double y, double z,
            double dx, double dy, double dz, Level level) {
        this(type, level);
        m_6034_(x, y, z);
        double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (d != 0.0) {
            f_36813_ = dx / d * 0.1;
            f_36814_ = dy / d * 0.1;
            f_36815_ = dz / d * 0.1;
        }
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        Entity owner = m_19749_();
        if (!m_9236_().m_5776_() && owner != null && owner.m_213877_()) {
            m_146870_();
            return;
        }
        super.m_8119_();
        HitResult hit = hitOnMove();
        // any non-DEFAULT impact result keeps vanilla onHit from running (ForgeEventFactory.onProjectileImpact)
        if (hit.m_6662_() != HitResult.Type.MISS && !impactStopped(hit)) {
            m_6532_(hit);
        }
        if (m_213877_()) return;
        Vec3 v = m_20184_();
        Vec3 next = m_20182_().m_82549_(v);
        double inertia = m_20072_() ? 0.8 : 0.95;
        m_20256_(v.m_82520_(f_36813_, f_36814_, f_36815_).m_82490_(inertia));
        m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128347_("power.x", f_36813_);
        tag.m_128347_("power.y", f_36814_);
        tag.m_128347_("power.z", f_36815_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        f_36813_ = tag.m_128459_("power.x");
        f_36814_ = tag.m_128459_("power.y");
        f_36815_ = tag.m_128459_("power.z");
    }
}
