// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Projectile: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

/**
 * Owner tracking, shot spread, hit search and Forge impact events shared by the projectile stubs.
 */
public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;
    private boolean leftOwner;
    private boolean hasBeenShot;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(Entity owner) {
        if (owner != null) {
            this.ownerUUID = owner.m_20148_();
            this.cachedOwner = owner;
        }
    }

    public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) {
            return cachedOwner;
        }
        if (ownerUUID != null && m_9236_() instanceof ServerLevel serverLevel) {
            cachedOwner = serverLevel.m_8791_(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
        if (leftOwner) tag.m_128379_("LeftOwner", true);
        tag.m_128379_("HasBeenShot", hasBeenShot);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            ownerUUID = tag.m_128342_("Owner");
            cachedOwner = null;
        }
        leftOwner = tag.m_128471_("LeftOwner");
        hasBeenShot = tag.m_128471_("HasBeenShot");
    }

    // Movement and hits live in the subclasses' tick, after this one (as in vanilla).
    @Override
    public void m_8119_() {
        hasBeenShot = true;
        if (!leftOwner) leftOwner = checkLeftOwner();
        super.m_8119_();
    }

    private boolean checkLeftOwner() {
        Entity owner = m_19749_();
        if (owner == null) return true;
        AABB swept = m_20191_().m_82369_(m_20184_()).m_82400_(1.0);
        // Vanilla compares root vehicles of nearby pickable entities, so a mount shared with the
        // owner also counts; here only the owner's own box does.
        return !owner.m_20191_().m_82381_(swept);
    }

    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        double spread = 0.0172275 * inaccuracy;
        Vec3 v = new Vec3(x, y, z).m_82541_()
                .m_82520_(triangle(spread), triangle(spread), triangle(spread))
                .m_82490_(velocity);
        m_20256_(v);
        float yRot = (float) (Math.atan2(v.f_82479_, v.f_82481_) * (180.0 / Math.PI));
        float xRot = (float) (Math.atan2(v.f_82480_, v.m_165924_()) * (180.0 / Math.PI));
        m_146922_(yRot);
        m_146926_(xRot);
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    // vanilla RandomSource.triangle(0, spread)
    private double triangle(double spread) {
        return spread * (m_217043_().m_188500_() - m_217043_().m_188500_());
    }

    /**
     * For block hits vanilla also emits a PROJECTILE_LAND game event; none is emitted here.
     */
    protected void m_6532_(HitResult result) {
        HitResult.Type type = result.m_6662_();
        if (type == HitResult.Type.ENTITY) {
            m_5790_((EntityHitResult) result);
        } else if (type == HitResult.Type.BLOCK) {
            m_8060_((BlockHitResult) result);
        }
    }

    protected void m_5790_(EntityHitResult result) {
    }

    /**
     * Empty here, so struck blocks never react; vanilla calls the hit block state's
     * onProjectileHit.
     */
    protected void m_8060_(BlockHitResult result) {
    }

    boolean canHitEntity(Entity target) {
        if (target == this || !target.m_6084_() || !target.m_6087_()) return false;
        Entity owner = m_19749_();
        // Vanilla excludes any target riding the same vehicle as the owner; this stub excludes
        // only the owner.
        return owner == null || leftOwner || target != owner;
    }

    // The block hit on the way from `from` to `to` (a MISS result when the path is clear).
    HitResult clipBlocks(Vec3 from, Vec3 to) {
        return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
    }

    // The nearest entity whose box (grown by 0.3) the segment crosses, as ProjectileUtil.getEntityHitResult.
    EntityHitResult findHitEntity(Vec3 from, Vec3 to) {
        AABB search = m_20191_().m_82369_(to.m_82546_(from)).m_82400_(1.0);
        Entity best = null;
        Vec3 bestAt = null;
        double bestDist = Double.MAX_VALUE;
        for (Entity e : m_9236_().m_6443_(Entity.class, search, this::canHitEntity)) {
            var at = e.m_20191_().m_82400_(0.3).m_82371_(from, to);
            if (at.isPresent()) {
                double d = from.m_82557_(at.get());
                if (d < bestDist) {
                    best = e;
                    bestAt = at.get();
                    bestDist = d;
                }
            }
        }
        return best == null ? null : new EntityHitResult(best, bestAt);
    }

    // Entity hit if any, else the block hit (or a miss), along this tick's movement.
    HitResult hitOnMove() {
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(m_20184_());
        HitResult block = clipBlocks(from, to);
        if (block.m_6662_() != HitResult.Type.MISS) to = block.m_82450_();
        EntityHitResult entity = findHitEntity(from, to);
        return entity != null ? entity : block;
    }

    // Posts Forge's ProjectileImpactEvent; a cancelled event counts as SKIP_ENTITY (ForgeEventFactory.onProjectileImpactResult).
    ProjectileImpactEvent.ImpactResult postImpact(HitResult result) {
        ProjectileImpactEvent event = new ProjectileImpactEvent(this, result);
        if (MinecraftForge.EVENT_BUS.post(event)) return ProjectileImpactEvent.ImpactResult.SKIP_ENTITY;
        return event.getImpactResult();
    }

    // ForgeEventFactory.onProjectileImpact: true when the hit must not be processed.
    boolean impactStopped(HitResult result) {
        return postImpact(result) != ProjectileImpactEvent.ImpactResult.DEFAULT;
    }

    // Player vs player hits only when the owner may harm the target.
    boolean pvpBlocked(Entity target) {
        return target instanceof Player targetPlayer && m_19749_() instanceof Player ownerPlayer
                && !ownerPlayer.m_7099_(targetPlayer);
    }
}
