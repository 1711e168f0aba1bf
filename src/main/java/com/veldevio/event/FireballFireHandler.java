/*
 * Replaces entity-hit handling for vanilla fireballs. Setting SKIP_ENTITY keeps the game's own
 * entity-hit reaction from running, the server side applies the replacement effect, and the
 * fireball is removed on whichever side receives the event. A large fireball explodes on every
 * impact event, whatever it hit. A small fireball deals damage only when the hit is an entity, and
 * any other hit just removes it.
 */
package com.veldevio.event;

import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 火球命中处理，跳过原版的实体命中逻辑并自行处理：
 * - LargeFireball：在服务端于火球位置产生威力 1、不引火的爆炸，然后移除火球
 * - SmallFireball：在服务端对命中的实体造成 5 点爆炸伤害，然后移除火球
 */
@Mod.EventBusSubscriber(modid = "veldevio")
public class FireballFireHandler {

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (event.getProjectile() instanceof LargeFireball fireball) {
            event.setImpactResult(ProjectileImpactEvent.ImpactResult.SKIP_ENTITY);
            Level level = fireball.m_9236_();
            if (!level.m_5776_()) {
                // 以火球为来源的小型爆炸，不产生火焰
                level.m_254877_(fireball, null, null, fireball.m_20185_(), fireball.m_20186_(), fireball.m_20189_(),
                        1.0F, false, Level.ExplosionInteraction.MOB);
            }
            // Removal sits outside the server check, so it also runs when the event fires on the
            // client side.
            fireball.m_146870_();
        } else if (event.getProjectile() instanceof SmallFireball smallFireball) {
            event.setImpactResult(ProjectileImpactEvent.ImpactResult.SKIP_ENTITY);
            Level level = smallFireball.m_9236_();
            // The entity-type check comes before the cast on the next line, which would fail for a
            // block hit.
            if (!level.m_5776_() && event.getRayTraceResult().m_6662_() == HitResult.Type.ENTITY) {
                EntityHitResult entityHit = (EntityHitResult) event.getRayTraceResult();
                if (entityHit.m_82443_() != null) {
                    entityHit.m_82443_().m_6469_(smallFireball.m_269291_()
                            .m_269453_(smallFireball, smallFireball.m_19749_()), 5.0F);
                }
            }
            // The small fireball is removed whether or not it damaged anything.
            smallFireball.m_146870_();
        }
    }
}
