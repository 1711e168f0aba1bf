// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.entity;

import com.google.common.collect.Multimap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.VanillaDamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LootingLevelEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;

/**
 * A reduced LivingEntity that keeps health, absorption, effects, equipment and the item in use in
 * plain fields and maps. Hurt, death, drops and ticking follow Minecraft's order but leave out
 * many of its steps and Forge events, as noted where they would run.
 */
public abstract class LivingEntity extends Entity {
    protected static final EntityDataAccessor<Byte> f_20909_ = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135027_);

    private final AttributeMap f_20943_ = new AttributeMap();
    private final Map<MobEffect, MobEffectInstance> f_20945_ = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private boolean effectsDirty = true;
    private float health;
    private float absorptionAmount;

    public int f_20916_;
    public int f_20917_;
    public int f_20919_;
    protected Player f_20888_;
    protected int f_20889_;
    protected boolean f_20890_;
    protected float f_20898_;
    private LivingEntity f_20949_;
    private int f_20950_;
    protected int f_20922_;
    protected ItemStack f_20935_ = ItemStack.f_41583_;
    protected int f_20936_;
    protected int f_20938_;
    private boolean usingItem;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            equipment.put(slot, ItemStack.f_41583_);
            lastEquipment.put(slot, ItemStack.f_41583_);
        }
        createAttributes(f_20943_);
        m_21153_(m_21233_());
        this.f_19850_ = true;
    }

    /** The attributes this kind of entity has (vanilla's AttributeSupplier); subclasses add theirs. */
    protected void createAttributes(AttributeMap attributes) {
        attributes.add(Attributes.f_22276_, 20.0D);
        attributes.add(Attributes.f_22278_, 0.0D);
        attributes.add(Attributes.f_22279_, 0.7D);
        attributes.add(Attributes.f_22284_, 0.0D);
        attributes.add(Attributes.f_22285_, 0.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(f_20909_, (byte) 0);
    }

    protected void setLivingEntityFlag(int flag, boolean on) {
        byte b = this.f_19804_.m_135370_(f_20909_);
        this.f_19804_.m_135381_(f_20909_, (byte) (on ? b | flag : b & ~flag));
    }

    // ---- attributes ----

    public AttributeMap m_21204_() {
        return f_20943_;
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return f_20943_.m_22146_(attribute);
    }

    public double m_21133_(Attribute attribute) {
        return f_20943_.m_22181_(attribute);
    }

    public int m_21230_() {
        return (int) Math.floor(m_21133_(Attributes.f_22284_));
    }

    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    // ---- health ----

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public boolean m_21224_() {
        return m_21223_() <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && m_21223_() > 0.0F;
    }

    public float m_6103_() {
        return absorptionAmount;
    }

    public void m_7911_(float amount) {
        this.absorptionAmount = Math.max(0.0F, amount);
    }

    public void m_5634_(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        amount = MinecraftForge.EVENT_BUS.post(event) ? 0.0F : event.getAmount();
        if (amount <= 0.0F) return;
        float current = m_21223_();
        if (current > 0.0F) m_21153_(current + amount);
    }

    // ---- the hurt pipeline ----

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (m_6673_(source)) return false;
        if (m_9236_().m_5776_()) return false;
        if (m_21224_()) return false;
        if (VanillaDamageTypes.is(source, VanillaDamageTypes.IS_FIRE) && m_21023_(MobEffects.f_19607_)) return false;
        if (this instanceof Player && amount == 0.0F) return false;

        boolean fullHit = true;
        // No damage type skips this invulnerability window and no shield blocking is checked,
        // unlike Minecraft's hurt, where bypasses-cooldown damage ignores the window and a raised
        // shield can block.
        if ((float) this.f_19802_ > 10.0F) {
            if (amount <= this.f_20898_) return false;
            m_6475_(source, amount - this.f_20898_);
            this.f_20898_ = amount;
            fullHit = false;
        } else {
            this.f_20898_ = amount;
            this.f_19802_ = 20;
            m_6475_(source, amount);
            this.f_20917_ = 10;
            this.f_20916_ = this.f_20917_;
        }

        Entity attacker = source.m_7639_();
        if (attacker != null) {
            if (attacker instanceof LivingEntity living) m_6703_(living);
            if (attacker instanceof Player player) {
                this.f_20889_ = 100;
                this.f_20888_ = player;
            } else if (attacker instanceof TamableAnimal pet && pet.m_21824_()) {
                this.f_20889_ = 100;
                this.f_20888_ = pet.m_269323_() instanceof Player owner ? owner : null;
            }
        }

        if (fullHit) {
            if (!VanillaDamageTypes.is(source, VanillaDamageTypes.NO_IMPACT)) this.f_19864_ = true;
            if (attacker != null && !VanillaDamageTypes.is(source, VanillaDamageTypes.IS_EXPLOSION)) {
                double dx = attacker.m_20185_() - m_20185_();
                double dz = attacker.m_20189_() - m_20189_();
                while (dx * dx + dz * dz < 1.0E-4D) {
                    dx = (Math.random() - Math.random()) * 0.01D;
                    dz = (Math.random() - Math.random()) * 0.01D;
                }
                m_147240_(0.4D, dx, dz);
            }
        }

        // Death follows at once, while Minecraft first lets a totem of undying in either hand save
        // the entity.
        if (m_21224_()) m_6667_(source);
        return true;
    }

    /** actuallyHurt: LivingHurtEvent, armour, resistance, absorption, LivingDamageEvent, then setHealth. Never calls die. */
    protected void m_6475_(DamageSource source, float amount) {
        if (m_6673_(source)) return;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        amount = MinecraftForge.EVENT_BUS.post(hurt) ? 0.0F : hurt.getAmount();
        if (amount <= 0.0F) return;
        amount = m_21161_(source, amount);
        amount = m_6515_(source, amount);
        float afterAbsorption = Math.max(amount - m_6103_(), 0.0F);
        m_7911_(m_6103_() - (amount - afterAbsorption));
        LivingDamageEvent damage = new LivingDamageEvent(this, source, afterAbsorption);
        afterAbsorption = MinecraftForge.EVENT_BUS.post(damage) ? 0.0F : damage.getAmount();
        if (afterAbsorption != 0.0F) {
            if (this instanceof Player player) player.m_36399_(source.m_19377_());
            m_21153_(m_21223_() - afterAbsorption);
            m_7911_(m_6103_() - afterAbsorption);
        }
    }

    /** getDamageAfterArmorAbsorb */
    protected float m_21161_(DamageSource source, float amount) {
        if (!VanillaDamageTypes.is(source, VanillaDamageTypes.BYPASSES_ARMOR)) {
            // Worn armour loses no durability here, unlike Minecraft, which damages it before this
            // reduction.
            amount = CombatRules.m_19272_(amount, (float) m_21230_(), (float) m_21133_(Attributes.f_22285_));
        }
        return amount;
    }

    /** getDamageAfterMagicAbsorb: the resistance effect (protection enchantments are not counted here). */
    protected float m_6515_(DamageSource source, float amount) {
        if (VanillaDamageTypes.is(source, VanillaDamageTypes.BYPASSES_EFFECTS)) return amount;
        if (m_21023_(MobEffects.f_19606_) && !VanillaDamageTypes.is(source, VanillaDamageTypes.BYPASSES_RESISTANCE)) {
            int i = (m_21124_(MobEffects.f_19606_).m_19564_() + 1) * 5;
            amount = Math.max(amount * (float) (25 - i) / 25.0F, 0.0F);
        }
        return amount <= 0.0F ? 0.0F : amount;
    }

    public void m_147240_(double strength, double x, double z) {
        // Forge's LivingKnockBackEvent is not posted, so listeners cannot change or cancel
        // knockback in this stub.
        strength *= 1.0D - m_21133_(Attributes.f_22278_);
        if (strength > 0.0D) {
            this.f_19812_ = true;
            double len = Math.sqrt(x * x + z * z);
            double kx = x / len * strength;
            double kz = z / len * strength;
            var motion = m_20184_();
            m_20334_(motion.f_82479_ / 2.0D - kx, m_20096_() ? Math.min(0.4D, motion.f_82480_ / 2.0D + strength) : motion.f_82480_,
                    motion.f_82481_ / 2.0D - kz);
        }
    }

    public void m_6053_(float yaw) {
        this.f_20917_ = 10;
        this.f_20916_ = this.f_20917_;
    }

    // ---- death and drops ----

    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (!m_213877_() && !this.f_20890_) {
            this.f_20890_ = true;
            // Unlike Minecraft's die, there is no kill credit, no wither rose and no dying pose
            // here.
            if (!m_9236_().m_5776_()) {
                m_6668_(source);
                m_9236_().m_7605_(this, (byte) 3);
            }
        }
    }

    /** dropAllDeathLoot: LootingLevelEvent, loot table, equipment, experience, then LivingDropsEvent. */
    protected void m_6668_(DamageSource source) {
        Entity killer = source.m_7639_();
        int looting = killer instanceof LivingEntity living
                ? EnchantmentHelper.m_44843_(Enchantments.f_44982_, living.m_21205_()) : 0;
        LootingLevelEvent lootingEvent = new LootingLevelEvent(this, source, looting);
        MinecraftForge.EVENT_BUS.post(lootingEvent);
        looting = lootingEvent.getLootingLevel();
        captureDrops(new ArrayList<>());
        boolean recentlyHit = this.f_20889_ > 0;
        // Loot drops without checking the doMobLoot game rule, and no custom death loot is added,
        // unlike Minecraft.
        m_7625_(source, recentlyHit);
        m_5907_();
        m_21226_();
        Collection<ItemEntity> drops = captureDrops(null);
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, looting, recentlyHit))) {
            drops.forEach(m_9236_()::m_7967_);
        }
    }

    /** dropFromLootTable: the type's entity loot table, if the server has one. */
    protected void m_7625_(DamageSource source, boolean recentlyHit) {
        if (!(m_9236_() instanceof ServerLevel level) || level.m_7654_() == null) return;
        var table = level.m_7654_().m_278653_().m_278676_(m_6095_().m_20677_());
        LootParams.Builder builder = new LootParams.Builder(level)
                .m_287286_(LootContextParams.f_81455_, this)
                .m_287286_(LootContextParams.f_81460_, m_20182_())
                .m_287286_(LootContextParams.f_81457_, source);
        if (source.m_7639_() != null) builder.m_287286_(LootContextParams.f_81458_, source.m_7639_());
        if (source.m_7640_() != null) builder.m_287286_(LootContextParams.f_81459_, source.m_7640_());
        if (recentlyHit && this.f_20888_ != null) builder.m_287286_(LootContextParams.f_81456_, this.f_20888_);
        for (ItemStack stack : table.m_287195_(builder.m_287235_(LootContextParamSets.f_81415_))) {
            m_19983_(stack);
        }
    }

    /** dropEquipment */
    protected void m_5907_() {
    }

    /** dropExperience */
    protected void m_21226_() {
        if (m_9236_() instanceof ServerLevel level && this.f_20889_ > 0) {
            int reward = m_213860_();
            // The whole reward goes into one orb with no game-rule check, while Minecraft checks
            // the rule and splits the reward across several orbs.
            if (reward > 0) level.m_7967_(new ExperienceOrb(level, m_20185_(), m_20186_(), m_20189_(), reward));
        }
    }

    /** getExperienceReward */
    public int m_213860_() {
        return 0;
    }

    /** tickDeath */
    protected void m_6153_() {
        ++this.f_20919_;
        if (this.f_20919_ >= 20 && !m_9236_().m_5776_() && !m_213877_()) {
            m_9236_().m_7605_(this, (byte) 60);
            m_142687_(RemovalReason.KILLED);
        }
    }

    // ---- last attackers ----

    public void m_6598_(Player player) {
        this.f_20888_ = player;
        this.f_20889_ = this.f_19797_;
    }

    public LivingEntity m_21188_() {
        return f_20949_;
    }

    public void m_6703_(LivingEntity mob) {
        this.f_20949_ = mob;
        this.f_20950_ = this.f_19797_;
    }

    // ---- effects ----

    public boolean m_7301_(MobEffectInstance effect) {
        MobEffectEvent.Applicable event = new MobEffectEvent.Applicable(this, effect);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() != Event.Result.DEFAULT) return event.getResult() == Event.Result.ALLOW;
        if (m_6336_() == MobType.f_21641_) {
            MobEffect e = effect.m_19544_();
            return e != MobEffects.f_19605_ && e != MobEffects.f_19614_;
        }
        return true;
    }

    public boolean m_7292_(MobEffectInstance effect) {
        return m_147207_(effect, null);
    }

    public boolean m_147207_(MobEffectInstance effect, Entity source) {
        if (!m_7301_(effect)) return false;
        MobEffectInstance old = this.f_20945_.get(effect.m_19544_());
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, effect, source));
        if (old == null) {
            this.f_20945_.put(effect.m_19544_(), effect);
            onEffectAdded(effect);
            return true;
        } else if (old.m_19558_(effect)) {
            onEffectUpdated(old);
            return true;
        }
        return false;
    }

    private void onEffectAdded(MobEffectInstance effect) {
        this.effectsDirty = true;
        if (!m_9236_().m_5776_()) effect.m_19544_().m_6385_(this, f_20943_, effect.m_19564_());
    }

    private void onEffectUpdated(MobEffectInstance effect) {
        this.effectsDirty = true;
        if (!m_9236_().m_5776_()) {
            MobEffect e = effect.m_19544_();
            e.m_6386_(this, f_20943_, effect.m_19564_());
            e.m_6385_(this, f_20943_, effect.m_19564_());
        }
    }

    private void onEffectRemoved(MobEffectInstance effect) {
        this.effectsDirty = true;
        if (!m_9236_().m_5776_()) effect.m_19544_().m_6386_(this, f_20943_, effect.m_19564_());
    }

    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance removed = this.f_20945_.remove(effect);
        if (removed == null) return false;
        onEffectRemoved(removed);
        return true;
    }

    public boolean m_21023_(MobEffect effect) {
        return this.f_20945_.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return this.f_20945_.get(effect);
    }

    public Collection<MobEffectInstance> m_21220_() {
        return this.f_20945_.values();
    }

    /** tickEffects: each effect applies when due, counts down, and is removed when it runs out. */
    protected void m_21217_() {
        for (Map.Entry<MobEffect, MobEffectInstance> e : new ArrayList<>(this.f_20945_.entrySet())) {
            MobEffectInstance instance = e.getValue();
            if (this.f_20945_.get(e.getKey()) != instance) continue;
            if (!instance.m_19552_(this, () -> onEffectUpdated(instance))) {
                if (!m_9236_().m_5776_() && this.f_20945_.get(e.getKey()) == instance) {
                    this.f_20945_.remove(e.getKey());
                    onEffectRemoved(instance);
                }
            }
        }
        if (this.effectsDirty) {
            if (!m_9236_().m_5776_()) m_6842_(m_21023_(MobEffects.f_19609_));
            this.effectsDirty = false;
        }
    }

    // ---- equipment ----

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.get(slot);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    public void m_21190_(InteractionHand hand) {
        m_9236_().m_7605_(this, (byte) (hand == InteractionHand.MAIN_HAND ? 47 : 48));
    }

    /** Equipment changed since the last tick moves its attribute modifiers (weapon damage, armour) to the entity. */
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack old = lastEquipment.get(slot);
            ItemStack now = m_6844_(slot);
            // Only a different stack object counts as a change, and no LivingEquipmentChangeEvent
            // is posted, while Forge compares stack contents and posts that event.
            if (old == now) continue;
            applyModifiers(old.m_41638_(slot), false);
            applyModifiers(now.m_41638_(slot), true);
            lastEquipment.put(slot, now);
        }
    }

    private void applyModifiers(Multimap<Attribute, AttributeModifier> modifiers, boolean add) {
        for (Map.Entry<Attribute, AttributeModifier> e : modifiers.entries()) {
            AttributeInstance instance = f_20943_.m_22146_(e.getKey());
            if (instance == null) continue;
            instance.m_22130_(e.getValue());
            if (add) instance.m_22118_(e.getValue());
        }
    }

    // ---- using items ----

    public boolean m_6117_() {
        return usingItem;
    }

    public ItemStack m_21211_() {
        return f_20935_;
    }

    public int m_21212_() {
        return f_20936_;
    }

    public InteractionHand m_7655_() {
        return usedHand;
    }

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        // No use-item start event is posted and the stack's own duration is used, unlike Forge,
        // where listeners may change or cancel it.
        if (!stack.m_41619_() && !m_6117_()) {
            this.f_20935_ = stack;
            this.f_20936_ = stack.m_41779_();
            this.usedHand = hand;
            this.usingItem = true;
        }
    }

    public void m_21253_() {
        // Forge's use-item stop event is not posted before release.
        if (!f_20935_.m_41619_()) {
            f_20935_.m_41674_(m_9236_(), this, m_21212_());
        }
        m_5810_();
    }

    public void m_5810_() {
        this.f_20935_ = ItemStack.f_41583_;
        this.f_20936_ = 0;
        this.usingItem = false;
    }

    private void updatingUsingItem() {
        if (!m_6117_()) return;
        ItemStack inHand = m_21120_(m_7655_());
        if (inHand != f_20935_) {
            m_5810_();
            return;
        }
        if (f_20936_ > 0) f_20935_.m_41731_(m_9236_(), this, f_20936_);
        // No use-item tick or finish event runs in this stub, unlike Forge.
        if (--f_20936_ == 0 && !m_9236_().m_5776_() && !f_20935_.m_41781_()) {
            ItemStack result = f_20935_.m_41671_(m_9236_(), this);
            if (result != f_20935_) m_21008_(m_7655_(), result);
            m_5810_();
        }
    }

    /** eat: the stack's food is used up (the player's food data is filled by Player.eat). */
    public ItemStack m_5584_(Level level, ItemStack stack) {
        // No eating sound or food effects are applied, and creative players still lose the item,
        // unlike Minecraft.
        if (stack.m_41614_()) stack.m_41774_(1);
        return stack;
    }

    public void m_204079_(int ticks) {
        this.f_20938_ = ticks;
        if (!m_9236_().m_5776_()) setLivingEntityFlag(4, true);
    }

    // ---- ticking ----

    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        updatingUsingItem();
        if (!m_9236_().m_5776_()) detectEquipmentUpdates();
        m_8107_();
    }

    /** aiStep: movement and AI are not simulated here; the auto-spin attack counts down, the blocks the entity
     * stands in act on it (as travel's move does), and it freezes in powder snow while it can freeze. */
    public void m_8107_() {
        if (this.f_20938_ > 0) {
            --this.f_20938_;
            if (this.f_20938_ <= 0 && !m_9236_().m_5776_()) setLivingEntityFlag(4, false);
        }
        m_20101_();
        if (!m_9236_().m_5776_() && !m_21224_()) {
            int i = m_146888_();
            if (this.f_146808_ && m_142079_()) {
                m_146917_(Math.min(m_146891_(), i + 1));
            } else {
                m_146917_(Math.max(0, i - 2));
            }
        }
    }

    @Override
    public void m_6075_() {
        // Air supply, drowning and suffocation in walls are not handled here, unlike Minecraft's
        // baseTick.
        super.m_6075_();
        if (this.f_20916_ > 0) --this.f_20916_;
        if (this.f_19802_ > 0) --this.f_19802_;
        if (m_21224_()) m_6153_();
        if (this.f_20889_ > 0) {
            --this.f_20889_;
        } else {
            this.f_20888_ = null;
        }
        if (this.f_20949_ != null && (!this.f_20949_.m_6084_() || this.f_19797_ - this.f_20950_ > 100)) {
            m_6703_(null);
        }
        m_21217_();
    }

    // ---- misc ----

    @Override
    public boolean m_142079_() {
        // Only the Entity check applies, while Minecraft also returns false for spectators and for
        // entities wearing freeze-immune armour.
        return super.m_142079_();
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }
}
