/*
 * Keeps a decorative orb floating around its owning player and carries the data for a short beam
 * toward a target entity. The owner UUID, slot index, orb count, weapon stack, target id and beam
 * countdown sit in synced entity data, so both sides read the same values through the getters and
 * setters. Each tick the orb computes a slot position from getTargetPosition. The client eases
 * toward that slot, and the server snaps to it only when it drifts far or every 20 ticks. The orb
 * discards itself once its owner can no longer be resolved.
 */
package com.veldevio.entity;

import com.veldevio.VeldeVioMod;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class VoidGraspOrbEntity extends Entity implements GeoEntity {
    private static final RawAnimation IDLE_ANIMATION = RawAnimation.begin().thenLoop("void_grasp_orb.idle");

    /**
     * Squared distance, so the server snaps once the orb is more than 16 blocks from its slot (256
     * squared).
     */
    private static final double SERVER_SNAP_DISTANCE_SQR = 16.0D * 16.0D;
    /**
     * Squared client snap threshold of 12 blocks (144). Beyond it the smoothed position jumps
     * straight to the predicted slot.
     */
    private static final double CLIENT_SNAP_DISTANCE_SQR = 12.0D * 12.0D;
    private static final double CLIENT_FOLLOW_SPEED = 0.58D;
    private static final double CLIENT_FAST_FOLLOW_SPEED = 0.82D;
    /**
     * The owner's current motion is scaled by this factor and added to the slot, so the orb aims
     * ahead of a moving owner instead of trailing behind.
     */
    private static final double OWNER_VELOCITY_LEAD = 0.72D;

    /**
     * The six synced entries are registered once for this class. m_8097_ gives them their initial
     * values.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER_UUID =
            SynchedEntityData.m_135353_(VoidGraspOrbEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Integer> ORB_INDEX =
            SynchedEntityData.m_135353_(VoidGraspOrbEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> ORB_COUNT =
            SynchedEntityData.m_135353_(VoidGraspOrbEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<ItemStack> WEAPON =
            SynchedEntityData.m_135353_(VoidGraspOrbEntity.class, EntityDataSerializers.f_135033_);
    private static final EntityDataAccessor<Integer> TARGET_ID =
            SynchedEntityData.m_135353_(VoidGraspOrbEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> BEAM_TICKS =
            SynchedEntityData.m_135353_(VoidGraspOrbEntity.class, EntityDataSerializers.f_135028_);

    private final AnimatableInstanceCache animatableCache = GeckoLibUtil.createInstanceCache(this);

    public VoidGraspOrbEntity(EntityType<? extends VoidGraspOrbEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
        this.f_19850_ = false;
        this.m_20225_(true);
        this.m_20340_(false);
    }

    /**
     * Sets all synced values first, because the initial position is computed from the index and
     * count and is placed straight at the owner's slot for the current game time.
     */
    public VoidGraspOrbEntity(Level level, Player owner, int index, int count, ItemStack weapon) {
        this(VeldeVioMod.VOID_GRASP_ORB.get(), level);
        setOwner(owner);
        setOrbIndex(index);
        setOrbCount(count);
        setWeapon(weapon);
        this.m_146884_(getTargetPosition(owner, index, count, owner.m_9236_().m_46467_()));
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(OWNER_UUID, Optional.empty());
        this.f_19804_.m_135372_(ORB_INDEX, 0);
        this.f_19804_.m_135372_(ORB_COUNT, 1);
        this.f_19804_.m_135372_(WEAPON, ItemStack.f_41583_);
        // -1 is the "no target" value that getTarget maps to null.
        this.f_19804_.m_135372_(TARGET_ID, -1);
        this.f_19804_.m_135372_(BEAM_TICKS, 0);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.f_19794_ = true;
        this.m_20242_(true);
        this.m_20340_(false);

        Player owner = getOwner();
        // Owner lookup is by UUID in the orb's own level, so the orb is removed as soon as that
        // lookup fails or the owner is removed or dying.
        if (owner == null || owner.m_213877_() || owner.m_21224_()) {
            this.m_146870_();
            return;
        }

        int beamTicks = getBeamTicks();
        // Counts the beam down by one per tick, so triggerBeam's 8 lasts eight ticks before
        // getBeamTicks reads 0.
        if (beamTicks > 0) {
            this.f_19804_.m_135381_(BEAM_TICKS, beamTicks - 1);
        }

        Vec3 target = getTargetPosition(owner, getOrbIndex(), getOrbCount(), m_9236_().m_46467_());
        this.m_20256_(Vec3.f_82478_);
        // The client moves every tick with smoothing and without the second set of coordinate
        // fields. The server only corrects large drift, or resyncs once every 20 ticks when the
        // tick count is a multiple of 20.
        if (m_9236_().m_5776_()) {
            Vec3 next = getSmoothedClientPosition(owner, target);
            moveOrbTo(next, false);
        } else if (this.m_20238_(target) > SERVER_SNAP_DISTANCE_SQR || this.f_19797_ % 20 == 0) {
            moveOrbTo(target, true);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Without an Owner tag the UUID stays empty, and the first tick then discards the orb.
        if (tag.m_128403_("Owner")) {
            this.f_19804_.m_135381_(OWNER_UUID, Optional.of(tag.m_128342_("Owner")));
        }
        setOrbIndex(tag.m_128451_("OrbIndex"));
        // A missing or zero count is read as 0 and clamped to 1, matching the setter's minimum.
        setOrbCount(Math.max(1, tag.m_128451_("OrbCount")));
        // Type 10 is a compound tag. When it is absent, the weapon keeps its current value.
        if (tag.m_128425_("Weapon", 10)) {
            setWeapon(ItemStack.m_41712_(tag.m_128469_("Weapon")));
        }
        f_19804_.m_135381_(BEAM_TICKS, tag.m_128451_("BeamTicks"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        getOwnerUUID().ifPresent(uuid -> tag.m_128362_("Owner", uuid));
        tag.m_128405_("OrbIndex", getOrbIndex());
        tag.m_128405_("OrbCount", getOrbCount());
        ItemStack weapon = getWeapon();
        // An empty weapon writes no tag, which the reader treats as "keep current".
        if (!weapon.m_41619_()) {
            tag.m_128365_("Weapon", weapon.m_41739_(new CompoundTag()));
        }
        tag.m_128405_("BeamTicks", getBeamTicks());
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public boolean m_6052_() {
        return false;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237119_();
    }

    @Override
    public Component m_7755_() {
        return Component.m_237119_();
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        return true;
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public void m_7334_(Entity entity) {}

    @Override
    public void m_5997_(double x, double y, double z) {}

    @Override
    public boolean m_6783_(double distance) {
        // Returns true only when the given distance value is below 4096 (64 × 64).
        return distance < 4096.0D;
    }

    @Override
    public boolean m_20223_(CompoundTag tag) {
        return false;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "idle", 0, state -> state.setAndContinue(IDLE_ANIMATION)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animatableCache;
    }

    public Optional<UUID> getOwnerUUID() {
        return f_19804_.m_135370_(OWNER_UUID);
    }

    public Player getOwner() {
        Optional<UUID> uuid = getOwnerUUID();
        // Returns null when no UUID is stored or no player with it is found in this level.
        return uuid.map(value -> m_9236_().m_46003_(value)).orElse(null);
    }

    public void setOwner(Player owner) {
        f_19804_.m_135381_(OWNER_UUID, Optional.of(owner.m_20148_()));
    }

    public int getOrbIndex() {
        return f_19804_.m_135370_(ORB_INDEX);
    }

    public void setOrbIndex(int index) {
        // Negative indices are stored as 0, which places the orb in the first left slot.
        f_19804_.m_135381_(ORB_INDEX, Math.max(0, index));
    }

    public int getOrbCount() {
        // Clamped on read as well, so a count of 0 synced from elsewhere still yields at least 1.
        return Math.max(1, f_19804_.m_135370_(ORB_COUNT));
    }

    public void setOrbCount(int count) {
        f_19804_.m_135381_(ORB_COUNT, Math.max(1, count));
    }

    public ItemStack getWeapon() {
        return f_19804_.m_135370_(WEAPON);
    }

    public void setWeapon(ItemStack weapon) {
        f_19804_.m_135381_(WEAPON, weapon.m_41777_());
    }

    public Entity getTarget() {
        int id = f_19804_.m_135370_(TARGET_ID);
        // Resolves the stored id in this level on each call. -1 or an id with no entity gives
        // null.
        return id < 0 ? null : m_9236_().m_6815_(id);
    }

    public void setTarget(Entity target) {
        f_19804_.m_135381_(TARGET_ID, target == null ? -1 : target.m_19879_());
    }

    public int getBeamTicks() {
        return Math.max(0, f_19804_.m_135370_(BEAM_TICKS));
    }

    /**
     * Stores the target id and restarts the eight-tick countdown. A second call during a beam
     * simply restarts it.
     */
    public void triggerBeam(Entity target) {
        setTarget(target);
        f_19804_.m_135381_(BEAM_TICKS, 8);
    }

    /**
     * Example: an orb 2 blocks from the predicted slot (squared 4) moves 58% of the way this tick.
     * Past 3 blocks (squared 9) it moves 82%, and past 12 blocks it jumps.
     */
    private Vec3 getSmoothedClientPosition(Player owner, Vec3 target) {
        Vec3 ownerLead = owner.m_20184_().m_82490_(OWNER_VELOCITY_LEAD);
        Vec3 predictedTarget = target.m_82549_(ownerLead);
        Vec3 current = this.m_20182_();
        double distanceSqr = current.m_82557_(predictedTarget);
        if (distanceSqr > CLIENT_SNAP_DISTANCE_SQR) {
            return predictedTarget;
        }
        double followSpeed = distanceSqr > 9.0D ? CLIENT_FAST_FOLLOW_SPEED : CLIENT_FOLLOW_SPEED;
        return current.m_165921_(predictedTarget, followSpeed);
    }

    /**
     * Always moves the orb to pos. When resetInterpolation is true, it also copies the coordinates
     * into six further fields so they equal the new position.
     */
    private void moveOrbTo(Vec3 pos, boolean resetInterpolation) {
        this.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        if (!resetInterpolation) {
            return;
        }
        this.f_19854_ = pos.f_82479_;
        this.f_19855_ = pos.f_82480_;
        this.f_19856_ = pos.f_82481_;
        this.f_19790_ = pos.f_82479_;
        this.f_19791_ = pos.f_82480_;
        this.f_19792_ = pos.f_82481_;
    }

    public static Vec3 getTargetPosition(Player owner, int index, int total, long gameTime) {
        // Orbs are split into a left and a right half-circle beside the owner, each drifting slowly
        int leftCount = Math.min(8, (total + 1) / 2);
        // The left side takes the larger half, capped at 8 per side. For example, total 5 gives
        // leftCount 3 and rightCount 2.
        int rightCount = Math.min(8, Math.max(0, total - leftCount));
        boolean leftSide = index < leftCount;
        int sideIndex = leftSide ? index : index - leftCount;
        // Clamped to 1 so the t division below never divides by zero.
        int sideCount = Math.max(1, leftSide ? leftCount : rightCount);
        double sideSign = leftSide ? -1.0D : 1.0D;

        float yaw = owner.m_146908_();
        double yawRad = Math.toRadians(yaw);
        // Horizontal unit vector from the owner's yaw. The perpendicular right vector swaps
        // components, and sideSign flips it for the left half.
        Vec3 forward = new Vec3(-Math.sin(yawRad), 0.0D, Math.cos(yawRad)).m_82541_();
        Vec3 right = new Vec3(forward.f_82481_, 0.0D, -forward.f_82479_).m_82541_();

        // Spreads orbs evenly from t = 0 to 1 along each side. A side with one orb sits at the
        // middle (t = 0.5).
        double t = sideCount == 1 ? 0.5D : (double) sideIndex / (sideCount - 1);
        // The arc runs from -π/2 to π/2, a half-circle from bottom to top. For example, t = 0
        // gives sideDistance 0.83 and height 0.33, and t = 0.5 gives 2.05 sideways at height 1.55.
        double arc = -Math.PI / 2.0D + t * Math.PI;
        double radius = 1.22D;
        double sideDistance = 0.83D + Math.cos(arc) * radius;
        double yOffset = 1.55D + Math.sin(arc) * radius;
        // The per-index phase offset of 1.37 keeps neighbouring orbs from drifting in step. Game
        // time advances the phase by 0.09 per tick.
        double phase = gameTime * 0.09D + index * 1.37D;
        double driftSide = Math.sin(phase) * 0.14D;
        double driftUp = Math.cos(phase * 0.73D) * 0.18D;
        double driftForward = Math.sin(phase * 0.51D) * 0.16D;

        Vec3 base = owner.m_20182_().m_82520_(0.0D, yOffset + driftUp, 0.0D);
        return base.m_82549_(right.m_82490_(sideSign * (sideDistance + driftSide))).m_82549_(forward.m_82490_(driftForward));
    }
}
