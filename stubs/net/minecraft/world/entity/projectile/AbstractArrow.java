// Stand-in for Minecraft's net.minecraft.world.entity.projectile.AbstractArrow: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.entity.projectile;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Arrow flight, sticking and damage, simplified. A grounded arrow despawns after 1200 ticks. The
 * stuck point is not saved, so an arrow reloaded while in the ground never falls here; vanilla
 * stores the block state the arrow is stuck in.
 */
public abstract class AbstractArrow extends Projectile {
    // f_36703_ (inGround), f_36704_ (inGroundTime), f_36706_ (shakeTime): the mod reflects on these three.
    protected boolean f_36703_;
    protected int f_36704_;
    public int f_36706_;
    public Pickup f_36705_ = Pickup.DISALLOWED;

    private double baseDamage = 2.0;
    private byte pierceLevel;
    private boolean crit;
    private int life;
    private Vec3 stuckPoint;
    private final Set<Entity> piercedEntities = new HashSet<>();
    private final Set<Entity> skippedEntities = new HashSet<>();

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level) {
        this(type, level);
        m_6034_(x, y, z);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, shooter.m_20185_(), shooter.m_146892_().f_82480_ - 0.1, shooter.m_20189_(), level);
        m_5602_(shooter);
        if (shooter instanceof Player) f_36705_ = Pickup.ALLOWED;
    }

    /**
     * Empty here, so crit and pierce level are plain fields that are not synced to clients, unlike
     * vanilla, which keeps both in synched entity data.
     */
    @Override
    protected void m_8097_() {
    }

    public void m_36781_(double damage) {
        this.baseDamage = damage;
    }

    public double m_36789_() {
        return baseDamage;
    }

    public void m_36762_(boolean crit) {
        this.crit = crit;
    }

    public boolean m_36792_() {
        return crit;
    }

    public void m_36767_(byte pierceLevel) {
        this.pierceLevel = pierceLevel;
    }

    public byte m_36796_() {
        return pierceLevel;
    }

    @Override
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        super.m_6686_(x, y, z, velocity, inaccuracy);
        life = 0;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        boolean noPhysics = f_19794_;
        if (f_36703_ && !noPhysics && stuckPoint != null && m_9236_().m_8055_(BlockPos.m_274446_(stuckPoint)).m_60795_()) {
            // the block it stuck in is gone: fall
            f_36703_ = false;
            // When an arrow starts falling, vanilla scales each axis by its own random factor
            // below 0.2; this stub uses a fixed 0.2.
            m_20256_(m_20184_().m_82490_(0.2));
            life = 0;
        }
        if (f_36706_ > 0) --f_36706_;
        if (f_36703_ && !noPhysics) {
            if (!m_9236_().m_5776_() && ++life >= 1200) m_146870_();
            ++f_36704_;
            return;
        }
        f_36704_ = 0;
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(m_20184_());
        HitResult hit = noPhysics ? null : clipBlocks(from, to);
        if (hit != null && hit.m_6662_() != HitResult.Type.MISS) to = hit.m_82450_();

        while (!m_213877_() && !noPhysics) {
            EntityHitResult entityHit = findHitEntity(from, to);
            if (entityHit != null) hit = entityHit;
            if (hit != null && hit.m_6662_() == HitResult.Type.ENTITY && pvpBlocked(((EntityHitResult) hit).m_82443_())) {
                hit = null;
                entityHit = null;
            }
            if (hit != null && hit.m_6662_() != HitResult.Type.MISS) {
                switch (postImpact(hit)) {
                    case SKIP_ENTITY -> {
                        if (hit.m_6662_() != HitResult.Type.ENTITY) {
                            m_6532_(hit);
                            f_19812_ = true;
                        } else {
                            skippedEntities.add(entityHit.m_82443_());
                            entityHit = null;
                        }
                    }
                    case STOP_AT_CURRENT_NO_DAMAGE -> {
                        m_146870_();
                        entityHit = null;
                    }
                    case STOP_AT_CURRENT -> {
                        m_36767_((byte) 0);
                        m_6532_(hit);
                        f_19812_ = true;
                    }
                    default -> {
                        m_6532_(hit);
                        f_19812_ = true;
                    }
                }
            }
            if (entityHit == null || m_36796_() <= 0) break;
            hit = null;
        }
        if (m_213877_()) return;

        Vec3 v = m_20184_();
        m_146922_((float) (Math.atan2(v.f_82479_, v.f_82481_) * (180.0 / Math.PI)));
        m_146926_((float) (Math.atan2(v.f_82480_, v.m_165924_()) * (180.0 / Math.PI)));
        Vec3 next = m_20182_().m_82549_(v);
        double drag = m_20072_() ? 0.6 : 0.99;
        v = v.m_82490_(drag);
        if (!m_20068_() && !noPhysics) v = v.m_82520_(0.0, -0.05, 0.0);
        m_20256_(v);
        m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
    }

    @Override
    boolean canHitEntity(Entity target) {
        return super.canHitEntity(target) && !piercedEntities.contains(target) && !skippedEntities.contains(target);
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        Entity target = result.m_82443_();
        double speed = m_20184_().m_82553_();
        int damage = (int) Math.ceil(Math.max(0.0, Math.min(speed * baseDamage, Integer.MAX_VALUE)));
        if (pierceLevel > 0) {
            if (piercedEntities.size() >= pierceLevel + 1) {
                m_146870_();
                return;
            }
            piercedEntities.add(target);
        }
        if (crit) {
            long extra = m_217043_().m_188503_(damage / 2 + 2);
            damage = (int) Math.min(extra + damage, Integer.MAX_VALUE);
        }
        Entity owner = m_19749_();
        DamageSource source = m_269291_().m_269418_(this, owner == null ? this : owner);
        // Unlike vanilla, a hit here sets no fire, applies no knockback or post-hurt effects and
        // plays no sound.
        if (target.m_6469_(source, (float) damage)) {
            if (pierceLevel <= 0) m_146870_();
        } else {
            // bounced off
            m_20256_(m_20184_().m_82490_(-0.1));
            m_146922_(m_146908_() + 180.0F);
            f_19859_ += 180.0F;
            // When a bounced arrow nearly stops, vanilla drops its pickup item if pickup is
            // ALLOWED, then discards it; here the arrow is only discarded.
            if (!m_9236_().m_5776_() && m_20184_().m_82556_() < 1.0E-7) m_146870_();
        }
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        Vec3 d = result.m_82450_().m_82546_(m_20182_());
        m_20256_(d);
        Vec3 back = d.m_82556_() > 1.0E-12 ? d.m_82541_().m_82490_(0.05) : Vec3.f_82478_;
        m_6034_(m_20185_() - back.f_82479_, m_20186_() - back.f_82480_, m_20189_() - back.f_82481_);
        stuckPoint = result.m_82450_().m_82549_(back);
        f_36703_ = true;
        f_36706_ = 7;
        m_36762_(false);
        m_36767_((byte) 0);
        piercedEntities.clear();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("life", life);
        tag.m_128405_("shake", f_36706_);
        tag.m_128379_("inGround", f_36703_);
        tag.m_128405_("pickup", f_36705_.ordinal());
        tag.m_128347_("damage", baseDamage);
        tag.m_128379_("crit", crit);
        tag.m_128405_("PierceLevel", pierceLevel);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        life = tag.m_128451_("life");
        f_36706_ = tag.m_128451_("shake");
        f_36703_ = tag.m_128471_("inGround");
        if (tag.m_128441_("damage")) baseDamage = tag.m_128459_("damage");
        // A stored value outside 0-2 wraps here, so 4 loads as ALLOWED and -1 as CREATIVE_ONLY,
        // where vanilla falls back to DISALLOWED.
        f_36705_ = Pickup.values()[Math.floorMod(tag.m_128451_("pickup"), Pickup.values().length)];
        crit = tag.m_128471_("crit");
        pierceLevel = (byte) tag.m_128451_("PierceLevel");
    }

    public static enum Pickup {
        DISALLOWED,
        ALLOWED,
        CREATIVE_ONLY
    }
}
