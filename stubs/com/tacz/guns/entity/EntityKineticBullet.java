// Stand-in for TaCZ's com.tacz.guns.entity.EntityKineticBullet: a plain replacement so the mod builds and runs here, not the real code.
package com.tacz.guns.entity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.tacz.guns.api.event.common.EntityHurtByGunEvent;
import com.tacz.guns.item.ModernKineticGunItem;
import com.tacz.guns.resource.pojo.data.gun.BulletData;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.LogicalSide;

/**
 * A gun's bullet (tacz:bullet), a projectile whose owner is its shooter. Each tick it flies its velocity and hits the
 * living entities on that path, nearest first: EntityHurtByGunEvent.Pre, the hurt, Post. Each hit uses one of its
 * pierce; with none left it is removed (KILLED); unspent after 100 ticks it is discarded.
 */
public class EntityKineticBullet extends Projectile {
    public static final EntityType<EntityKineticBullet> TYPE =
            EntityType.Builder.<EntityKineticBullet>m_20704_(EntityKineticBullet::new, MobCategory.MISC).m_20699_(0.125F, 0.125F).m_20712_("bullet");

    static {
        BuiltInRegistries.f_256780_.register(new ResourceLocation("tacz", "bullet"), TYPE);
    }

    private float damage;
    private int pierce;
    private float headShotMultiplier;
    private ResourceLocation gunId;
    private ResourceLocation gunDisplayId;
    private ItemStack gunItem = ItemStack.f_41583_;
    private final Set<Entity> hit = new HashSet<>();

    public EntityKineticBullet(EntityType<EntityKineticBullet> type, Level level) {
        super(type, level);
    }

    /** A bullet leaving the shooter's eyes along its look, at the bullet's speed. */
    public EntityKineticBullet(Level level, LivingEntity shooter, ItemStack gunItem, BulletData data) {
        this(TYPE, level);
        m_5602_(shooter);
        this.damage = data.getDamageAmount();
        this.pierce = data.getPierce();
        this.headShotMultiplier = data.getHeadShotMultiplier();
        this.gunId = ModernKineticGunItem.INSTANCE.getGunId(gunItem);
        this.gunDisplayId = ModernKineticGunItem.INSTANCE.getGunDisplayId(gunItem);
        this.gunItem = gunItem;
        m_146884_(shooter.m_146892_());
        m_20256_(shooter.m_20154_().m_82490_(data.getSpeed()));
    }

    public ResourceLocation getGunId() {
        return gunId;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().m_5776_() || m_213877_()) {
            return;
        }
        if (f_19797_ > 100) {
            m_146870_();
            return;
        }
        // Blocks never stop the bullet here, and it has no gravity or drag, unlike TaCZ's.
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(m_20184_());
        List<Map.Entry<LivingEntity, Vec3>> targets = new ArrayList<>();
        for (LivingEntity e : m_9236_().m_6443_(LivingEntity.class, new AABB(from, to).m_82400_(1.0D),
                e -> e != m_19749_() && e.m_6084_() && !hit.contains(e))) {
            e.m_20191_().m_82371_(from, to).ifPresent(at -> targets.add(Map.entry(e, at)));
        }
        targets.sort(Comparator.comparingDouble(t -> t.getValue().m_82557_(from)));
        for (Map.Entry<LivingEntity, Vec3> target : targets) {
            onHitEntity(target.getKey(), target.getValue());
            if (m_213877_()) {
                return;
            }
        }
        m_146884_(to);
    }

    /** A hit no more than a quarter block below the target's eyes is a headshot. */
    private void onHitEntity(LivingEntity target, Vec3 at) {
        hit.add(target);
        m_146884_(at);
        // TaCZ judges headshots by a head hitbox, not this fixed quarter block.
        boolean headShot = at.f_82480_ >= target.m_20188_() - 0.25D;
        LivingEntity shooter = (LivingEntity) m_19749_();
        EntityHurtByGunEvent.Pre pre = new EntityHurtByGunEvent.Pre(this, target, shooter, gunId, gunDisplayId, gunItem,
                damage, headShot, headShotMultiplier, LogicalSide.SERVER);
        if (!MinecraftForge.EVENT_BUS.post(pre)) {
            target.f_19802_ = 0;
            target.m_6469_(m_269291_().m_269390_(this, shooter), pre.getAmount());
            MinecraftForge.EVENT_BUS.post(new EntityHurtByGunEvent.Post(pre));
        }
        if (--pierce <= 0) {
            m_142687_(RemovalReason.KILLED);
        }
    }
}
