// Stand-in for Minecraft's net.minecraft.world.entity.projectile.FishingHook: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.entity.projectile;

import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

// A bobber: flies, hooks an entity or bobs in water, where a fish bites after a wait (shortened by lure);
// retrieving during a bite rolls the fishing loot table. Whether the owner still holds a rod is not checked.
public class FishingHook extends Projectile {
    private enum State { FLYING, HOOKED_IN_ENTITY, BOBBING }

    private final int luck;
    private final int lureSpeed;
    private State state = State.FLYING;
    private Entity hookedIn;
    private boolean grounded;
    private int life;
    private int nibble;
    private int timeUntilLured;
    private int timeUntilHooked;

    public FishingHook(EntityType<? extends FishingHook> type, Level level) {
        this(type, level, 0, 0);
    }

    private FishingHook(EntityType<? extends FishingHook> type, Level level, int luck, int lureSpeed) {
        super(type, level);
        this.luck = Math.max(0, luck);
        this.lureSpeed = Math.max(0, lureSpeed);
    }

    public FishingHook(Player player, Level level, int luck, int lureSpeed) {
        this(EntityType.f_20533_, level, luck, lureSpeed);
        m_5602_(player);
        Vec3 look = player.m_20154_();
        Vec3 eye = player.m_146892_();
        m_6034_(eye.f_82479_ + look.f_82479_ * 0.3, eye.f_82480_, eye.f_82481_ + look.f_82481_ * 0.3);
        double speed = 1.1 + 0.0103365 * (m_217043_().m_188500_() - m_217043_().m_188500_());
        m_20256_(look.m_82490_(speed));
    }

    @Override
    protected void m_8097_() {
    }

    private Player playerOwner() {
        return m_19749_() instanceof Player player ? player : null;
    }

    private boolean shouldStopFishing(Player player) {
        if (!player.m_213877_() && player.m_6084_() && m_20280_(player) <= 1024.0) return false;
        m_146870_();
        return true;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Player player = playerOwner();
        if (player == null) {
            m_146870_();
            return;
        }
        if (!m_9236_().m_5776_() && shouldStopFishing(player)) return;
        if (grounded) {
            if (++life >= 1200) {
                m_146870_();
                return;
            }
        } else {
            life = 0;
        }
        boolean inWater = m_20072_();
        Vec3 v = m_20184_();
        if (state == State.FLYING) {
            if (hookedIn != null) {
                m_20256_(Vec3.f_82478_);
                state = State.HOOKED_IN_ENTITY;
                return;
            }
            if (inWater) {
                m_20256_(new Vec3(v.f_82479_ * 0.3, v.f_82480_ * 0.2, v.f_82481_ * 0.3));
                state = State.BOBBING;
                return;
            }
            if (!grounded) checkCollision();
        } else if (state == State.HOOKED_IN_ENTITY) {
            if (hookedIn != null && !hookedIn.m_213877_() && hookedIn.m_9236_() == m_9236_()) {
                m_6034_(hookedIn.m_20185_(), hookedIn.m_20227_(0.8), hookedIn.m_20189_());
            } else {
                hookedIn = null;
                state = State.FLYING;
            }
            return;
        } else if (!m_9236_().m_5776_() && inWater) {
            catchingFish();
        }
        if (m_213877_()) return;
        v = m_20184_();
        if (!inWater && !grounded) v = v.m_82520_(0.0, -0.03, 0.0);
        if (grounded) v = Vec3.f_82478_;
        if (state == State.BOBBING) v = new Vec3(v.f_82479_ * 0.9, inWater ? v.f_82480_ * 0.5 : v.f_82480_, v.f_82481_ * 0.9);
        Vec3 next = m_20182_().m_82549_(v);
        m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
        m_20256_(v.m_82490_(0.92));
    }

    private void checkCollision() {
        HitResult hit = hitOnMove();
        if (hit.m_6662_() != HitResult.Type.MISS && !impactStopped(hit)) m_6532_(hit);
    }

    // Wait (100-600 ticks, minus 100 per lure level), approach (20-80 ticks), then a bite lasting 20-40 ticks.
    private void catchingFish() {
        // Each countdown here drops by one every tick; vanilla may speed it up when rain falls on
        // the hook or slow it when the sky above is hidden.
        if (nibble > 0) {
            --nibble;
            if (nibble <= 0) {
                timeUntilLured = 0;
                timeUntilHooked = 0;
            }
        } else if (timeUntilHooked > 0) {
            if (--timeUntilHooked <= 0) nibble = nextInt(20, 40);
        } else if (timeUntilLured > 0) {
            if (--timeUntilLured <= 0) timeUntilHooked = nextInt(20, 80);
        } else {
            timeUntilLured = Math.max(1, nextInt(100, 600) - lureSpeed * 100);
        }
    }

    private int nextInt(int min, int max) {
        return min + m_217043_().m_188503_(max - min + 1);
    }

    @Override
    boolean canHitEntity(Entity target) {
        return super.canHitEntity(target) || target.m_6084_() && target instanceof ItemEntity;
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        if (!m_9236_().m_5776_()) hookedIn = result.m_82443_();
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        Vec3 at = result.m_82450_();
        m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        m_20256_(Vec3.f_82478_);
        grounded = true;
    }

    // retrieve: pulls a hooked entity, or during a bite rolls gameplay/fishing; 0 nothing, 1 catch, 2 grounded, 3/5 pulled.
    public int m_37156_(ItemStack rod) {
        Player player = playerOwner();
        if (m_9236_().m_5776_() || player == null || shouldStopFishing(player)) return 0;
        int result = 0;
        if (hookedIn != null) {
            pullEntity(hookedIn);
            result = hookedIn instanceof ItemEntity ? 3 : 5;
        } else if (nibble > 0 && m_9236_() instanceof ServerLevel level) {
            // This stub passes no THIS_ENTITY parameter for the hook, which vanilla gives the
            // fishing loot table.
            LootParams params = new LootParams.Builder(level)
                    .m_287286_(LootContextParams.f_81460_, m_20182_())
                    .m_287286_(LootContextParams.f_81463_, rod)
                    .m_287239_((float) luck + player.m_36336_())
                    .m_287235_(LootContextParamSets.f_81414_);
            LootTable table = level.m_7654_().m_278653_().m_278676_(BuiltInLootTables.f_78720_);
            List<ItemStack> loot = table.m_287195_(params);
            // Forge posts an ItemFishedEvent before dropping the loot, and cancelling it stops the
            // catch; no such event is posted here.
            for (ItemStack stack : loot) {
                ItemEntity item = new ItemEntity(level, m_20185_(), m_20186_(), m_20189_(), stack);
                double dx = player.m_20185_() - m_20185_();
                double dy = player.m_20186_() - m_20186_();
                double dz = player.m_20189_() - m_20189_();
                item.m_20256_(new Vec3(dx * 0.1, dy * 0.1 + Math.sqrt(Math.sqrt(dx * dx + dy * dy + dz * dz)) * 0.08, dz * 0.1));
                level.m_7967_(item);
                level.m_7967_(new ExperienceOrb(level, player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_() + 0.5,
                        m_217043_().m_188503_(6) + 1));
            }
            result = 1;
        }
        if (grounded) result = 2;
        m_146870_();
        return result;
    }

    private void pullEntity(Entity entity) {
        Entity owner = m_19749_();
        if (owner == null) return;
        Vec3 pull = new Vec3(owner.m_20185_() - m_20185_(), owner.m_20186_() - m_20186_(), owner.m_20189_() - m_20189_()).m_82490_(0.1);
        entity.m_20256_(entity.m_20184_().m_82549_(pull));
    }
}
