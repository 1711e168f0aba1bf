// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.CriticalHitEvent;

public abstract class Player extends LivingEntity {
    private final Inventory f_36093_ = new Inventory(this);
    protected FoodData f_36097_ = new FoodData();
    private final ItemCooldowns f_36087_ = new ItemCooldowns();
    public int f_36078_;
    public int f_36079_;
    public float f_36080_;
    // containerMenu: the open menu; null while only the player's own inventory is open
    public net.minecraft.world.inventory.AbstractContainerMenu f_36096_;
    private final String name;

    /** Vanilla takes a GameProfile; here the profile is just the name, with the offline-mode UUID. */
    public Player(Level level, String name) {
        super(EntityType.f_20532_, level);
        this.name = name;
        m_20084_(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    protected void createAttributes(AttributeMap attributes) {
        super.createAttributes(attributes);
        attributes.add(Attributes.f_22281_, 1.0D);
        attributes.add(Attributes.f_22279_, 0.1F);
        attributes.add(Attributes.f_22283_, 4.0D);
        attributes.add(Attributes.f_22286_, 0.0D);
        attributes.add(Attributes.f_22282_, 0.0D);
    }

    // getMainArm: the options' default, the right arm
    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    // isScoping: looking through a spyglass in use
    public boolean m_150108_() {
        return this.m_6117_() && this.m_21211_().m_150930_(Items.f_151059_);
    }

    public Inventory m_150109_() {
        return f_36093_;
    }

    public FoodData m_36324_() {
        return f_36097_;
    }

    public ItemCooldowns m_36335_() {
        return f_36087_;
    }

    // ---- equipment lives in the inventory ----

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) return f_36093_.m_36056_();
        if (slot == EquipmentSlot.OFFHAND) return f_36093_.f_35976_.get(0);
        return f_36093_.f_35975_.get(slot.m_20749_());
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        // Slots are set directly, skipping the onEquipItem call that Minecraft makes with the old
        // and new stack.
        if (slot == EquipmentSlot.MAINHAND) {
            f_36093_.f_35974_.set(f_36093_.f_35977_, stack);
        } else if (slot == EquipmentSlot.OFFHAND) {
            f_36093_.f_35976_.set(0, stack);
        } else {
            f_36093_.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    // ---- tick: Forge's PlayerTickEvent START and END around the living tick ----

    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        this.f_19794_ = false;
        super.m_8119_();
        if (!m_9236_().m_5776_()) f_36097_.m_38710_(this);
        ++this.f_20922_;
        f_36087_.m_41518_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    // ---- melee attack ----

    public float m_36333_() {
        return (float) (1.0D / m_21133_(Attributes.f_22283_) * 20.0D);
    }

    public float m_36403_(float partialTick) {
        return Math.max(0.0F, Math.min(1.0F, ((float) this.f_20922_ + partialTick) / m_36333_()));
    }

    public void m_36334_() {
        this.f_20922_ = 0;
    }

    /** attack: AttackEntityEvent, damage scaled by the attack strength, CriticalHitEvent, then the target's hurt. */
    public void m_5706_(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        if (!target.m_6097_()) return;
        float damage = (float) m_21133_(Attributes.f_22281_);
        float bonus = EnchantmentHelper.m_44833_(m_21205_(),
                target instanceof LivingEntity living ? living.m_6336_() : MobType.f_21640_);
        float strength = m_36403_(0.5F);
        damage *= 0.2F + strength * strength * 0.8F;
        bonus *= strength;
        m_36334_();
        if (damage <= 0.0F && bonus <= 0.0F) return;
        boolean strong = strength > 0.9F;
        // Minecraft adds the held weapon's Knockback enchantment level to this; the stub does not.
        float knockback = (float) m_21133_(Attributes.f_22282_);
        boolean sprintHit = false;
        if (m_20142_() && strong) {
            ++knockback;
            sprintHit = true;
        }
        // Minecraft also requires the player to be not climbing, not in water and not riding for a
        // crit.
        boolean crit = strong && this.f_19789_ > 0.0F && !m_20096_() && !m_21023_(MobEffects.f_19610_)
                && target instanceof LivingEntity && !m_20142_();
        CriticalHitEvent critEvent = ForgeHooks.getCriticalHit(this, target, crit, crit ? 1.5F : 1.0F);
        if (critEvent != null) damage *= critEvent.getDamageModifier();
        damage += bonus;
        boolean hurt = target.m_6469_(m_269291_().m_269075_(this), damage);
        // Sweeps, Fire Aspect, weapon wear, and the sounds and stats after the hit are left out,
        // unlike Minecraft.
        if (hurt) {
            if (knockback > 0.0F) {
                float rad = m_146908_() * ((float) Math.PI / 180F);
                if (target instanceof LivingEntity living) {
                    living.m_147240_(knockback * 0.5F, Math.sin(rad), -Math.cos(rad));
                } else {
                    target.m_5997_(-Math.sin(rad) * knockback * 0.5F, 0.1D, Math.cos(rad) * knockback * 0.5F);
                }
                m_20334_(m_20184_().f_82479_ * 0.6D, m_20184_().f_82480_, m_20184_().f_82481_ * 0.6D);
                m_6858_(false);
            }
            m_36399_(0.1F);
        }
    }

    public void m_36399_(float exhaustion) {
        // Minecraft also skips this for players with invulnerable abilities, as in creative mode.
        if (!m_9236_().m_5776_()) f_36097_.m_38703_(exhaustion);
    }

    // ---- eating ----

    public boolean m_36391_(boolean canAlwaysEat) {
        return canAlwaysEat || f_36097_.m_38721_();
    }

    @Override
    public ItemStack m_5584_(Level level, ItemStack stack) {
        f_36097_.m_38712_(stack.m_41720_(), stack);
        return super.m_5584_(level, stack);
    }

    // ---- experience ----

    public void m_6756_(int points) {
        // Under Forge, Minecraft first posts PlayerXpEvent.XpChange, which may cancel or change
        // the points; that does not happen here.
        this.f_36080_ += (float) points / (float) m_36323_();
        this.f_36079_ = Math.max(0, Math.min(Integer.MAX_VALUE, this.f_36079_ + points));
        while (this.f_36080_ < 0.0F) {
            float f = this.f_36080_ * (float) m_36323_();
            if (this.f_36078_ > 0) {
                m_6749_(-1);
                this.f_36080_ = 1.0F + f / (float) m_36323_();
            } else {
                m_6749_(-1);
                this.f_36080_ = 0.0F;
            }
        }
        while (this.f_36080_ >= 1.0F) {
            this.f_36080_ = (this.f_36080_ - 1.0F) * (float) m_36323_();
            m_6749_(1);
            this.f_36080_ /= (float) m_36323_();
        }
    }

    public void m_6749_(int levels) {
        this.f_36078_ += levels;
        if (this.f_36078_ < 0) {
            this.f_36078_ = 0;
            this.f_36080_ = 0.0F;
            this.f_36079_ = 0;
        }
    }

    public int m_36323_() {
        if (this.f_36078_ >= 30) return 112 + (this.f_36078_ - 30) * 9;
        return this.f_36078_ >= 15 ? 37 + (this.f_36078_ - 15) * 5 : 7 + this.f_36078_ * 2;
    }

    @Override
    public int m_213860_() {
        // Minecraft gives 0 when keepInventory is on or the player is a spectator; this stub
        // always gives the capped amount.
        return Math.min(this.f_36078_ * 7, 100);
    }

    public float m_36336_() {
        return (float) m_21133_(Attributes.f_22286_);
    }

    // ---- names, teams, messages ----

    @Override
    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    @Override
    public String m_6302_() {
        return name;
    }

    /** canHarmPlayer: there are no teams here, so any player may be harmed. */
    public boolean m_7099_(Player other) {
        return true;
    }

    /** displayClientMessage: nothing shows messages here (a server player sends them to its client). */
    public void m_5661_(Component message, boolean actionBar) {
    }

    // ---- dropping items ----

    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        return m_7197_(stack, false, includeThrowerName);
    }

    /** drop: an item entity at eye height that joins the level (or the captured drops while dying). */
    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        // Both flags are ignored here. Minecraft sets a 40-tick pickup delay, sets the thrower
        // when asked, and gives a throw velocity that is scattered when dropAround is true.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3F, m_20189_(), stack);
        if (captureDrops() != null) {
            captureDrops().add(item);
        } else if (!m_9236_().m_5776_()) {
            m_9236_().m_7967_(item);
        }
        return item;
    }

    @Override
    protected void m_5907_() {
        super.m_5907_();
        // Minecraft skips this when keepInventory is on, and first destroys Curse of Vanishing
        // items.
        f_36093_.m_36071_();
    }

    // ---- ranged weapons ----

    /** getProjectile: the held projectile the weapon takes, else the first one in the inventory. */
    public ItemStack m_6298_(ItemStack weapon) {
        if (!(weapon.m_41720_() instanceof ProjectileWeaponItem bow)) return ItemStack.f_41583_;
        Predicate<ItemStack> held = bow.m_6442_();
        if (held.test(m_21120_(InteractionHand.OFF_HAND))) return m_21120_(InteractionHand.OFF_HAND);
        if (held.test(m_21120_(InteractionHand.MAIN_HAND))) return m_21120_(InteractionHand.MAIN_HAND);
        Predicate<ItemStack> all = bow.m_6437_();
        for (int i = 0; i < f_36093_.m_6643_(); ++i) {
            ItemStack stack = f_36093_.m_8020_(i);
            if (all.test(stack)) return stack;
        }
        // Minecraft returns a plain arrow here for a player in creative (instabuild) mode.
        return ItemStack.f_41583_;
    }
}
