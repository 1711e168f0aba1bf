/*
 * Listens at the lowest priority and also receives cancelled events, so it runs after the other
 * impact listeners and can undo a cancellation any of them made. Each check in turn returns
 * without touching the event: hit type, target class name, player shooter, then the pierce and
 * enchantment helpers. Only when all pass is the cancelled flag cleared.
 */
package com.veldevio.event;

import com.veldevio.VeldeVioMod;
import com.veldevio.util.PlayerEnchantmentHelper;
import com.veldevio.util.RangedProjectilePierceHelper;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Legendary Monsters 模组兼容处理
 *
 * 玩家射出的投射物命中 Legendary Monsters 的实体时，若投射物可穿透，
 * 或射手拥有可用的 TRUTH_WHISPER 附魔，则撤销其他监听器对该命中事件的取消。
 */
public class LegendaryMonsterEventHandler {

    /**
     * Matching is by class-name prefix, so classes in this package and its subpackages count.
     */
    private static final String LEGENDARY_PKG = "net.miauczel.legendary_monsters";

    // 使用 LOWEST 优先级并接收已取消事件，在其他监听器之后处理
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public void onProjectileImpact(ProjectileImpactEvent event) {
        // Block and miss results return before the cast below, which would fail on a non-entity
        // result.
        if (event.getRayTraceResult().m_6662_()
                != HitResult.Type.ENTITY) return;

        EntityHitResult entityHit =
                (EntityHitResult) event.getRayTraceResult();
        Entity target = entityHit.m_82443_();
        if (!(target instanceof LivingEntity livingTarget)) return;

        // 不是 Legendary Monsters 实体，跳过
        if (!livingTarget.getClass().getName().startsWith(LEGENDARY_PKG)) return;

        // 获取投射物
        Projectile projectile = event.getProjectile();
        Entity owner = projectile.m_19749_();
        // A null owner fails this instanceof check too, so ownerless projectiles are left alone.
        if (!(owner instanceof Player rangedShooter)) return;

        // 只处理可穿透的投射物，或射手拥有可用 TRUTH_WHISPER 附魔的情况
        if (!RangedProjectilePierceHelper.isPunchThroughProjectile(projectile)
            && !PlayerEnchantmentHelper.hasUsableEnchantment(rangedShooter, VeldeVioMod.TRUTH_WHISPER.get())) {
            return;
        }

        // 若事件已被取消，则解除取消
        if (event.isCanceled()) {
            // Only the cancelled flag is reset; any impact result set by other listeners stays as
            // it is.
            event.setCanceled(false);
        }
    }

}
