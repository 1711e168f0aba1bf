/*
 * Hooks the remove and tick of every Entity on the server to handle bullet entities that
 * TaczBulletTracker tracks by UUID. During tick, a non-living, non-Projectile entity is marked
 * when its persistent data holds a shooter or Owner key and its velocity value exceeds 0.5. From
 * then on it gets homing on each tick in which a player shooter is found. During remove, a marked
 * entity is always unmarked. Unless the reason is DISCARDED, a shooter holding the enchantment in
 * either hand then rolls for an explosion whose damage passes through
 * ThunderFireDamageAccumulator.
 */
package com.veldevio.mixin;

import com.veldevio.VeldeVioMod;
import com.veldevio.util.ProjectileHomingHelper;
import com.veldevio.util.TaczBulletTracker;
import com.veldevio.util.TaczShooterHelper;
import com.veldevio.util.ThunderFireDamageAccumulator;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin on Entity — 针对 TaCZ 子弹的两条通路：
 *
 * <p><b>雷火·原初</b> — remove() 时若子弹非 DISCARDED 移除，射击者持有该附魔，
 * 按60%概率触发爆炸，伤害经 {@link ThunderFireDamageAccumulator} 累积或立即结算。
 *
 * <p><b>真言低喃</b> — tick() 时对已标记的子弹施加追踪修正。
 */
@Mixin(Entity.class)
public abstract class EntityMixin {

    // ═══════════════════════════════════════ 拦截1: remove() — 子弹移除判定 ═══════════════════════════════════════

    /**
     * 拦截 Entity.remove(Entity.RemovalReason) — 子弹碰撞移除判定。
     * <ol>
     *   <li>从标记列表移除</li>
     *   <li>DISCARDED 原因直接跳过</li>
     *   <li>其他原因 → 60%触发雷火·原初爆炸</li>
     * </ol>
     */
    @Inject(method = "remove", at = @At("HEAD"))
    private void ren_ying$onRemove_taczBullet(Entity.RemovalReason reason, CallbackInfo ci) {
        Entity self = (Entity) (Object) this;
        // Client-side copies are ignored, so tracking and explosions happen only on the server.
        if (self.m_9236_().m_5776_()) return;

        // 只处理被标记为 TaCZ 子弹的 Entity
        if (!TaczBulletTracker.isMarked(self.m_20148_())) return;

        // 无论如何都从标记列表移除
        TaczBulletTracker.unmark(self.m_20148_());

        // 跳过 DISCARDED 移除
        if (reason == Entity.RemovalReason.DISCARDED) return;

        // 找到射击者
        Player shooter = findTaczShooter(self);
        // With no player shooter the entity is unmarked but nothing explodes.
        if (shooter == null) return;

        // ── 雷火·原初 ──
        if (!hasThunderFire(shooter)) return;
        // The explosion continues only when the drawn value is below 0.6. A draw of 0.42 triggers
        // it; 0.75 stops here.
        if (shooter.m_217043_().m_188501_() >= 0.6F) return;
        // The position passed is where the entity is at the moment of removal, before it leaves
        // the world.
        triggerThunderFireExplosion(shooter, self, self.m_20185_(), self.m_20186_(), self.m_20189_());
    }

    // ═══════════════════════════════════════ 拦截2: tick() — 真言低喃轨迹修正 ═══════════════════════════════════════

    /**
     * 拦截 Entity.tick() — 子弹飞行期间每 tick 施加真言低喃轨迹修正。
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void ren_ying$onTick_taczHoming(CallbackInfo ci) {
        Entity self = (Entity) (Object) this;
        if (self.m_9236_().m_5776_()) return;
        if (!self.m_6084_()) return;
        // Projectile subclasses are excluded, so vanilla arrows and similar entities are never
        // marked or steered by this hook.
        if (self instanceof Projectile) return;

        // 自动发现子弹：非生物实体带射击者标签且速度足够时标记
        if (!(self instanceof LivingEntity) && !TaczBulletTracker.isMarked(self.m_20148_())) {
            CompoundTag tag = self.getPersistentData();
            // Either persistent-data key is enough, but the speed test must also pass, so a slow
            // or resting entity that carries the key stays unmarked until it moves fast enough.
            if ((tag.m_128441_("shooter") || tag.m_128403_("Owner"))
                    && self.m_20184_().m_82556_() > 0.5) {
                // Marking is one-way here; only remove clears it, so a marked entity keeps getting
                // homing even if it slows down.
                TaczBulletTracker.mark(self.m_20148_());
            }
        }
        // This check comes after the auto-marking step, so an entity marked in this tick also gets
        // its first homing correction in the same tick.
        if (!TaczBulletTracker.isMarked(self.m_20148_())) return;

        // 找到射击者并应用追踪
        Player shooter = findTaczShooter(self);
        // When no player shooter is found, this tick applies no correction, but the mark stays for
        // later ticks.
        if (shooter != null) {
            ProjectileHomingHelper.applyTruthWhisperHoming(self, shooter);
        }
    }

    // ═══════════════════════════════════════ 辅助方法 ═══════════════════════════════════════

    /** 通过 TaczShooterHelper 找到 TaCZ 子弹的射击者玩家。 */
    @Unique
    private static Player findTaczShooter(Entity bullet) {
        return TaczShooterHelper.findPlayerShooter(bullet);
    }

    /** 检查玩家主手或副手是否带有雷火·原初。 */
    @Unique
    private static boolean hasThunderFire(Player player) {
        return EnchantmentHelper.m_44843_(VeldeVioMod.THUNDER_FIRE_PRIME.get(), player.m_21205_()) > 0
                || EnchantmentHelper.m_44843_(VeldeVioMod.THUNDER_FIRE_PRIME.get(), player.m_21206_()) > 0;
    }

    /**
     * 雷火·原初爆炸：以30%基础伤害交给累积器决定是否结算；
     * 释放时先结算累积爆炸，再结算本次爆炸。
     */
    @Unique
    private static void triggerThunderFireExplosion(Player player, Entity source,
                                                     double x, double y, double z) {
        // Explosions are only handled in a ServerLevel; any other level type returns before the
        // accumulator is touched.
        if (!(source.m_9236_() instanceof ServerLevel)) return;

        float projectileDamage = 5.0F;
        // The damage is fixed: 5.0 × 0.30 = 1.5 per trigger, whatever the bullet actually dealt.
        float explosionDamage = projectileDamage * 0.30f;
        Vec3 pos = new Vec3(x, y, z);

        ThunderFireDamageAccumulator.Decision dec = ThunderFireDamageAccumulator.addDamage(player, explosionDamage, pos);
        // When the accumulator holds the damage back, nothing is dealt now; it stays stored for a
        // later decision.
        if (!dec.shouldDeal()) return;

        // On RELEASE, the stored total is first dealt at its saved center, then this hit's own 1.5
        // at the bullet's position. Any other dealing decision gives one explosion using the
        // decision's damage and center.
        if (dec.action == ThunderFireDamageAccumulator.Action.RELEASE) {
            ThunderFireDamageAccumulator.doAccumulatedExplosion(player, dec.damage, dec.center);
            ThunderFireDamageAccumulator.doImmediateExplosion(player, explosionDamage, pos);
        } else {
            ThunderFireDamageAccumulator.doImmediateExplosion(player, dec.damage, dec.center);
        }
    }

}
