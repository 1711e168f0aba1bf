// Stand-in for Legendary Monsters' PossessedPaladinEntity: a plain replacement so the mod builds and runs here, not the real code.
package net.miauczel.legendary_monsters.entity.AnimatedMonster.IAnimatedBoss.PossessedPaladin;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The boss: it shrugs off effects and projectiles, takes at most 10 damage a hit, and dies through its own
 * death animation (attack state 36, 40 ticks) that its die starts.
 */
public class PossessedPaladinEntity extends PathfinderMob {
    public static final float DAMAGE_CAP = 10.0F;
    public static final int DEATH_STATE = 36;
    public static final EntityType<PossessedPaladinEntity> TYPE = EntityType.Builder
            .<PossessedPaladinEntity>m_20704_(PossessedPaladinEntity::new, MobCategory.MONSTER).m_20699_(1.2F, 3.0F)
            .m_20712_("possessed_paladin");

    static {
        BuiltInRegistries.f_256780_.register(new ResourceLocation("legendary_monsters", "possessed_paladin"), TYPE);
    }

    private int attackState;
    private int animationTick;

    public PossessedPaladinEntity(EntityType<? extends PossessedPaladinEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void createAttributes(AttributeMap attributes) {
        super.createAttributes(attributes);
        attributes.add(Attributes.f_22276_, 300.0D);
    }

    public int getAttackState() {
        return attackState;
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        attackState = DEATH_STATE;
    }

    @Override
    protected void m_6153_() {
        if (attackState == DEATH_STATE && ++animationTick >= 40) m_142687_(Entity.RemovalReason.KILLED);
    }

    @SubscribeEvent
    public static void refuseEffects(MobEffectEvent.Applicable event) {
        if (event.getEntity() instanceof PossessedPaladinEntity) event.setResult(Event.Result.DENY);
    }

    @SubscribeEvent
    public static void refuseProjectiles(ProjectileImpactEvent event) {
        if (event.getRayTraceResult() instanceof EntityHitResult hit && hit.m_82443_() instanceof PossessedPaladinEntity) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void capDamage(LivingDamageEvent event) {
        if (event.getEntity() instanceof PossessedPaladinEntity) event.setAmount(Math.min(event.getAmount(), DAMAGE_CAP));
    }
}
