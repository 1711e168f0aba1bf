// Stand-in for Minecraft's net.minecraft.world.level.Explosion: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

// Vanilla's blast: m_46061_ (explode) collects the blocks to blow and the entities in reach,
// posts ExplosionEvent.Detonate with that mutable list, then hurts and pushes each listed entity
// by distance and exposure; m_46075_ (finalizeExplosion) removes the blocks and lights fires.
public class Explosion {
    private static final ExplosionDamageCalculator DEFAULT_CALCULATOR = new ExplosionDamageCalculator();
    private final Level f_46012_;
    private final Entity f_46016_;
    private final DamageSource f_46018_;
    private final ExplosionDamageCalculator f_46019_;
    private final double f_46013_;
    private final double f_46014_;
    private final double f_46015_;
    private float f_46017_;
    private final boolean f_46008_;
    private final BlockInteraction f_46009_;
    private final List<BlockPos> f_46020_ = new ArrayList<>();

    public Explosion(Level level, Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator,
                     double x, double y, double z, float radius, boolean fire, BlockInteraction blockInteraction) {
        this.f_46012_ = level;
        this.f_46016_ = source;
        this.f_46017_ = radius;
        this.f_46013_ = x;
        this.f_46014_ = y;
        this.f_46015_ = z;
        this.f_46008_ = fire;
        this.f_46009_ = blockInteraction;
        this.f_46018_ = damageSource != null ? damageSource
                : level.m_269111_().m_269036_(source, m_252906_());
        this.f_46019_ = calculator != null ? calculator : DEFAULT_CALCULATOR;
    }

    // explode
    public void m_46061_() {
        Set<BlockPos> toBlow = new HashSet<>();
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 16; j++) {
                for (int k = 0; k < 16; k++) {
                    if (i != 0 && i != 15 && j != 0 && j != 15 && k != 0 && k != 15) continue;
                    double dx = i / 15.0F * 2.0F - 1.0F, dy = j / 15.0F * 2.0F - 1.0F, dz = k / 15.0F * 2.0F - 1.0F;
                    double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    dx /= len;
                    dy /= len;
                    dz /= len;
                    float power = f_46017_ * (0.7F + f_46012_.f_46441_.m_188501_() * 0.6F);
                    double x = f_46013_, y = f_46014_, z = f_46015_;
                    for (; power > 0.0F; power -= 0.22500001F) {
                        BlockPos pos = BlockPos.m_274561_(x, y, z);
                        if (f_46012_.isOutsideBuildHeight(pos)) break;
                        BlockState state = f_46012_.m_8055_(pos);
                        FluidState fluid = f_46012_.m_6425_(pos);
                        Optional<Float> resistance = f_46019_.getBlockExplosionResistance(this, f_46012_, pos, state, fluid);
                        if (resistance.isPresent()) power -= (resistance.get() + 0.3F) * 0.3F;
                        if (power > 0.0F && f_46019_.shouldBlockExplode(this, f_46012_, pos, state, power)) toBlow.add(pos);
                        x += dx * 0.3;
                        y += dy * 0.3;
                        z += dz * 0.3;
                    }
                }
            }
        }
        f_46020_.addAll(toBlow);

        float diameter = f_46017_ * 2.0F;
        AABB reach = new AABB(Math.floor(f_46013_ - diameter - 1.0), Math.floor(f_46014_ - diameter - 1.0),
                Math.floor(f_46015_ - diameter - 1.0), Math.floor(f_46013_ + diameter + 1.0),
                Math.floor(f_46014_ + diameter + 1.0), Math.floor(f_46015_ + diameter + 1.0));
        List<Entity> entities = f_46012_.m_45933_(f_46016_, reach);
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(f_46012_, this, entities));
        Vec3 center = new Vec3(f_46013_, f_46014_, f_46015_);
        for (Entity entity : entities) {
            double dist = Math.sqrt(entity.m_20238_(center)) / diameter;
            if (dist > 1.0) continue;
            double dx = entity.m_20185_() - f_46013_;
            double dy = entity.m_146892_().f_82480_ - f_46014_;
            double dz = entity.m_20189_() - f_46015_;
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (len == 0.0) continue;
            double impact = (1.0 - dist) * m_46063_(center, entity);
            entity.m_6469_(f_46018_, (float) (int) ((impact * impact + impact) / 2.0 * 7.0 * diameter + 1.0));
            // Every listed entity is pushed by the full impact, where the game first reduces a
            // living entity's push by its Blast Protection and skips entities that ignore
            // explosions.
            Vec3 push = new Vec3(dx / len * impact, dy / len * impact, dz / len * impact);
            entity.m_20256_(entity.m_20184_().m_82549_(push));
        }
    }

    // getSeenPercent: the share of sample points on the entity's box with a clear line to the centre.
    public static float m_46063_(Vec3 center, Entity entity) {
        AABB box = entity.m_20191_();
        double sx = 1.0 / ((box.f_82291_ - box.f_82288_) * 2.0 + 1.0);
        double sy = 1.0 / ((box.f_82292_ - box.f_82289_) * 2.0 + 1.0);
        double sz = 1.0 / ((box.f_82293_ - box.f_82290_) * 2.0 + 1.0);
        double ox = (1.0 - Math.floor(1.0 / sx) * sx) / 2.0;
        double oz = (1.0 - Math.floor(1.0 / sz) * sz) / 2.0;
        if (sx < 0.0 || sy < 0.0 || sz < 0.0) return 0.0F;
        int clear = 0, total = 0;
        for (double a = 0.0; a <= 1.0; a += sx) {
            for (double b = 0.0; b <= 1.0; b += sy) {
                for (double c = 0.0; c <= 1.0; c += sz) {
                    Vec3 point = new Vec3(box.f_82288_ + a * (box.f_82291_ - box.f_82288_) + ox,
                            box.f_82289_ + b * (box.f_82292_ - box.f_82289_),
                            box.f_82290_ + c * (box.f_82293_ - box.f_82290_) + oz);
                    ClipContext ctx = new ClipContext(point, center, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity);
                    if (entity.m_9236_().m_45547_(ctx).m_6662_() == HitResult.Type.MISS) clear++;
                    total++;
                }
            }
        }
        return (float) clear / total;
    }

    // finalizeExplosion: blown blocks drop their loot and turn to air; a fiery blast lights a third
    // of the blown spots that stand on a colliding block.
    public void m_46075_(boolean spawnParticles) {
        if (f_46012_.m_5776_()) return;
        if (f_46009_ != BlockInteraction.KEEP) {
            for (BlockPos pos : f_46020_) {
                BlockState state = f_46012_.m_8055_(pos);
                if (state.m_60795_()) continue;
                // Every blown block drops all its loot whatever the block interaction, where in
                // the game DESTROY_WITH_DECAY loses part of the drops by the blast radius and
                // blocks that don't drop from explosions drop nothing.
                Block.m_49881_(state, f_46012_, pos, f_46012_.m_7702_(pos), f_46016_, ItemStack.f_41583_);
                // Only sets air, where the game's onBlockExploded also runs the block's own
                // reaction to the blast, so TNT caught in it is not primed here.
                f_46012_.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            }
        }
        if (f_46008_) {
            for (BlockPos pos : f_46020_) {
                if (f_46012_.f_46441_.m_188503_(3) == 0 && f_46012_.m_8055_(pos).m_60795_()
                        && f_46012_.m_8055_(pos.m_7918_(0, -1, 0)).m_60734_().hasCollision()) {
                    f_46012_.m_7731_(pos, Blocks.f_50083_.m_49966_(), 3);
                }
            }
        }
    }

    public DamageSource m_46077_() {
        return f_46018_;
    }

    // getIndirectSourceEntity: the living source itself, or the living owner of a projectile source.
    public LivingEntity m_252906_() {
        if (f_46016_ instanceof LivingEntity living) return living;
        if (f_46016_ instanceof Projectile projectile && projectile.m_19749_() instanceof LivingEntity owner) return owner;
        return null;
    }

    public static enum BlockInteraction {
        KEEP,
        DESTROY,
        DESTROY_WITH_DECAY
    }
}
