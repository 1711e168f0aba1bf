// Stand-in for Minecraft's net.minecraft.world.entity.Entity: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

/**
 * Keeps an entity's type, level, position, motion, rotation and flags as plain fields and saves a
 * small part of them to NBT, without the game's chunk tracking, fire, fluid and movement upkeep.
 */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID f_19820_ = UUID.randomUUID();
    protected final SynchedEntityData f_19804_;
    private CompoundTag persistentData;
    private Collection<ItemEntity> captureDrops;
    private final Map<ResourceLocation, ICapabilityProvider> capabilities;

    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public double f_19790_;
    public double f_19791_;
    public double f_19792_;
    public float f_19859_;
    public float f_19860_;
    public float f_19789_;
    private boolean onGround;
    private int airSupply = 300;

    public int f_19797_;
    public int f_19802_;
    public boolean f_146808_;
    private int ticksFrozen;
    public boolean f_19794_;
    public boolean f_19850_;
    public boolean f_19812_;
    public boolean f_19864_;
    private RemovalReason removalReason;
    private boolean noGravity;
    private boolean silent;
    private boolean customNameVisible;
    private boolean invisible;
    private boolean sprinting;
    private boolean shiftKeyDown;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0.0D, 0.0D, 0.0D);
        // Forge: capabilities are gathered once, when the entity is made.
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(Entity.class, this);
        MinecraftForge.EVENT_BUS.post(event);
        this.capabilities = Map.copyOf(event.getCapabilities());
    }

    /**
     * In the game this, the two save-data hooks below and the spawn packet method are abstract;
     * here they do nothing or return null.
     */
    protected void m_8097_() {
    }

    protected void m_7378_(CompoundTag tag) {
    }

    protected void m_7380_(CompoundTag tag) {
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        return null;
    }

    // ---- Forge additions ----

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /** Sets the collection that spawned drops go to (null: drops join the level); returns the previous one. */
    public Collection<ItemEntity> captureDrops(Collection<ItemEntity> value) {
        Collection<ItemEntity> previous = captureDrops;
        captureDrops = value;
        return previous;
    }

    public Collection<ItemEntity> captureDrops() {
        return captureDrops;
    }

    /**
     * Map.copyOf gives no set iteration order, so when several providers offer the same capability
     * which one wins is unspecified; Forge asks them in the order they were attached.
     */
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        for (ICapabilityProvider provider : capabilities.values()) {
            LazyOptional<T> found = provider.getCapability(cap, side);
            boolean[] present = {false};
            found.ifPresent(value -> present[0] = true);
            if (present[0]) return found;
        }
        return LazyOptional.empty();
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return getCapability(cap, null);
    }

    // ---- identity, level, removal ----

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return f_19820_;
    }

    public void m_20084_(UUID uuid) {
        this.f_19820_ = uuid;
    }

    public String m_20149_() {
        return f_19820_.toString();
    }

    public SynchedEntityData m_20088_() {
        return f_19804_;
    }

    public RandomSource m_217043_() {
        // The game gives each entity its own random source; here every entity shares the level's.
        return level.f_46441_;
    }

    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    public void m_142687_(RemovalReason reason) {
        // Only the reason is stored; the level callback, passenger handling and capability
        // invalidation the game runs here are skipped.
        if (removalReason == null) removalReason = reason;
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    public boolean m_6084_() {
        return !m_213877_();
    }

    // ---- ticking ----

    public void m_8119_() {
        m_6075_();
    }

    /** baseTick: remembers last tick's position and rotation (the level does this in the game), and clears
     * isInPowderSnow until the blocks it is inside set it again. */
    public void m_6075_() {
        f_146808_ = false;
        f_19854_ = f_19790_ = position.f_82479_;
        f_19855_ = f_19791_ = position.f_82480_;
        f_19856_ = f_19792_ = position.f_82481_;
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    // ---- position, motion, rotation ----

    public Vec3 m_20182_() {
        return position;
    }

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    public double m_20227_(double fraction) {
        return position.f_82480_ + m_20206_() * fraction;
    }

    public double m_20188_() {
        return position.f_82480_ + m_20192_();
    }

    public float m_20192_() {
        return m_20206_() * 0.85F;
    }

    public Vec3 m_146892_() {
        return new Vec3(m_20185_(), m_20188_(), m_20189_());
    }

    public Vec3 m_20299_(float partialTick) {
        double x = f_19854_ + (m_20185_() - f_19854_) * partialTick;
        double y = f_19855_ + (m_20186_() - f_19855_) * partialTick + m_20192_();
        double z = f_19856_ + (m_20189_() - f_19856_) * partialTick;
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(m_20185_(), m_20186_(), m_20189_());
    }

    public void m_6034_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public void m_146884_(Vec3 pos) {
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public void m_5997_(double x, double y, double z) {
        m_20256_(deltaMovement.m_82520_(x, y, z));
        f_19812_ = true;
    }

    /**
     * The game skips entities with no physics or riding the same vehicle and pushes each side only
     * if it is pushable and not a vehicle; none of those checks happen here.
     */
    public void m_7334_(Entity other) {
        double dx = other.m_20185_() - m_20185_();
        double dz = other.m_20189_() - m_20189_();
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d >= 0.01D) {
            d = Math.sqrt(d);
            dx = dx / d * Math.min(1.0D, 1.0D / d) * 0.05D;
            dz = dz / d * Math.min(1.0D, 1.0D / d) * 0.05D;
            m_5997_(-dx, 0.0D, -dz);
            other.m_5997_(dx, 0.0D, dz);
        }
    }

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yRot) {
        if (Float.isFinite(yRot)) this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        if (Float.isFinite(xRot)) this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot % 360.0F));
    }

    public Vec3 m_20154_() {
        return calculateViewVector(xRot, yRot);
    }

    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float f = xRot * ((float) Math.PI / 180F);
        float f1 = -yRot * ((float) Math.PI / 180F);
        float f2 = (float) Math.cos(f1);
        float f3 = (float) Math.sin(f1);
        float f4 = (float) Math.cos(f);
        float f5 = (float) Math.sin(f);
        return new Vec3(f3 * f4, -f5, f2 * f4);
    }

    public Direction m_6350_() {
        return Direction.m_122364_(yRot);
    }

    public boolean m_20096_() {
        // Nothing sets onGround, so this is always false.
        return onGround;
    }

    public float m_20205_() {
        return type.width;
    }

    public float m_20206_() {
        return type.height;
    }

    public AABB m_20191_() {
        double w = m_20205_() / 2.0D;
        return new AABB(m_20185_() - w, m_20186_(), m_20189_() - w, m_20185_() + w, m_20186_() + m_20206_(), m_20189_() + w);
    }

    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x;
        double dy = m_20186_() - y;
        double dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20238_(Vec3 pos) {
        return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public double m_20280_(Entity other) {
        return m_20238_(other.m_20182_());
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public boolean m_20072_() {
        // The game returns a flag kept by its fluid update over the whole bounding box; here only
        // the fluid in the block at the feet counts.
        Fluid fluid = level.m_8055_(m_20183_()).m_60819_().m_76152_();
        return fluid == Fluids.f_76193_ || fluid == Fluids.f_76192_;
    }

    /** Riding is not modelled, so an entity never has a vehicle. */
    public Entity m_20202_() {
        return null;
    }

    public boolean m_20159_() {
        return m_20202_() != null;
    }

    public int m_6062_() {
        return 300;
    }

    public int m_20146_() {
        // airSupply has no setter, so it stays 300.
        return airSupply;
    }

    // ---- flags ----

    public boolean m_20068_() {
        return noGravity;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void m_20225_(boolean silent) {
        this.silent = silent;
    }

    public void m_20340_(boolean visible) {
        this.customNameVisible = visible;
    }

    public boolean m_20145_() {
        return invisible;
    }

    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean m_20142_() {
        return sprinting;
    }

    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void m_20260_(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean m_142079_() {
        // The game answers false for entity types in the freeze-immune tag.
        return true;
    }

    // setIsInPowderSnow
    public void m_146924_(boolean inPowderSnow) {
        this.f_146808_ = inPowderSnow;
    }

    // getTicksFrozen
    public int m_146888_() {
        return ticksFrozen;
    }

    // setTicksFrozen
    public void m_146917_(int ticks) {
        this.ticksFrozen = ticks;
    }

    // getTicksRequiredToFreeze
    public int m_146891_() {
        return 140;
    }

    /** checkInsideBlocks: each block the bounding box is inside acts on this entity. */
    protected void m_20101_() {
        AABB box = m_20191_();
        // The game first checks that the chunks covering this range are loaded.
        BlockPos from = BlockPos.m_274561_(box.f_82288_ + 1.0E-7D, box.f_82289_ + 1.0E-7D, box.f_82290_ + 1.0E-7D);
        BlockPos to = BlockPos.m_274561_(box.f_82291_ - 1.0E-7D, box.f_82292_ - 1.0E-7D, box.f_82293_ - 1.0E-7D);
        for (BlockPos pos : BlockPos.m_121940_(from, to)) {
            level.m_8055_(pos).m_60682_(level, pos, this);
        }
    }

    /** interact: a plain entity lets the click pass. */
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public boolean m_6052_() {
        return customNameVisible;
    }

    public boolean m_6087_() {
        return false;
    }

    public boolean m_6097_() {
        return true;
    }

    public boolean m_5829_() {
        return false;
    }

    public boolean m_6094_() {
        return false;
    }

    public boolean m_6783_(double distanceSqr) {
        double d = (m_20205_() * 2.0D + m_20206_()) / 3.0D * 64.0D;
        return distanceSqr < d * d;
    }

    // ---- damage ----

    public boolean m_6673_(DamageSource source) {
        // The game also lets invulnerable entities and fire- or freeze-immune ones ignore matching
        // damage; only removal counts here.
        return m_213877_();
    }

    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) return false;
        f_19864_ = true;
        return false;
    }

    // ---- names ----

    public Component m_7755_() {
        // Custom names are not modelled, so this is always the type's translatable description.
        return Component.m_237115_(type.m_20675_());
    }

    public Component m_5446_() {
        return m_7755_();
    }

    public String m_6302_() {
        return m_20149_();
    }

    // ---- drops ----

    public ItemEntity m_19983_(ItemStack stack) {
        return m_19984_(stack, 0.0F);
    }

    public ItemEntity m_19984_(ItemStack stack, float yOffset) {
        if (stack.m_41619_() || level.m_5776_()) return null;
        // The game also gives the item its default pickup delay.
        ItemEntity item = new ItemEntity(level, m_20185_(), m_20186_() + yOffset, m_20189_(), stack);
        if (captureDrops != null) {
            captureDrops.add(item);
        } else {
            level.m_7967_(item);
        }
        return item;
    }

    // ---- saving ----

    public boolean m_20223_(CompoundTag tag) {
        if (m_213877_() && !removalReason.m_146965_()) return false;
        ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(type);
        if (key == null) return false;
        tag.m_128359_("id", key.toString());
        m_20240_(tag);
        return true;
    }

    public CompoundTag m_20240_(CompoundTag tag) {
        // Position, motion, rotation, air, fire and the Forge capability data that the game also
        // writes are not saved.
        tag.m_128362_("UUID", f_19820_);
        if (noGravity) tag.m_128379_("NoGravity", true);
        if (silent) tag.m_128379_("Silent", true);
        if (customNameVisible) tag.m_128379_("CustomNameVisible", true);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        if (tag.m_128403_("UUID")) f_19820_ = tag.m_128342_("UUID");
        noGravity = tag.m_128471_("NoGravity");
        silent = tag.m_128471_("Silent");
        customNameVisible = tag.m_128471_("CustomNameVisible");
        if (tag.m_128425_("ForgeData", 10)) persistentData = tag.m_128469_("ForgeData").m_6426_();
        m_7378_(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + m_20185_() + ", y="
                + m_20186_() + ", z=" + m_20189_() + "]";
    }

    public static enum RemovalReason {
        KILLED(false),
        DISCARDED(false),
        UNLOADED_TO_CHUNK(true),
        UNLOADED_WITH_PLAYER(false),
        CHANGED_DIMENSION(false);

        private final boolean save;

        RemovalReason(boolean save) {
            this.save = save;
        }

        public boolean m_146965_() {
            return save;
        }
    }
}
