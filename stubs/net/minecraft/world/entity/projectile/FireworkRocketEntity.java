// Stand-in for Minecraft's net.minecraft.world.entity.projectile.FireworkRocketEntity: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

// Flies up (accelerating) and ends at the end of its lifetime or on a hit; star explosions are not modelled.
public class FireworkRocketEntity extends Projectile {
    private int life;
    private int lifetime;

    public FireworkRocketEntity(EntityType<? extends FireworkRocketEntity> type, Level level) {
        super(type, level);
    }

    public FireworkRocketEntity(Level level, Entity shooter, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20451_, level);
        m_5602_(shooter);
        m_6034_(x, y, z);
        int flight = 1;
        if (!stack.m_41619_() && stack.m_41782_()) {
            flight += stack.m_41783_().m_128469_("Fireworks").m_128451_("Flight");
        }
        double spread = 0.002297;
        m_20256_(new Vec3(spread * (m_217043_().m_188500_() - m_217043_().m_188500_()), 0.05,
                spread * (m_217043_().m_188500_() - m_217043_().m_188500_())));
        lifetime = 10 * flight + m_217043_().m_188503_(6) + m_217043_().m_188503_(7);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 v = m_20184_();
        v = new Vec3(v.f_82479_ * 1.15, v.f_82480_ + 0.04, v.f_82481_ * 1.15);
        m_20256_(v);
        HitResult hit = hitOnMove();
        if (!f_19794_ && hit.m_6662_() != HitResult.Type.MISS && !impactStopped(hit)) {
            m_6532_(hit);
        }
        if (m_213877_()) return;
        Vec3 next = m_20182_().m_82549_(v);
        m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
        ++life;
        if (!m_9236_().m_5776_() && life > lifetime) m_146870_();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (!m_9236_().m_5776_()) m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Life", life);
        tag.m_128405_("LifeTime", lifetime);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        life = tag.m_128451_("Life");
        lifetime = tag.m_128451_("LifeTime");
    }
}
