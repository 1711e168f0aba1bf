/*
 * Decides when and how hard a player's thunder-fire blast explodes, then carries it out. Without
 * SplitFlight, addDamage answers IMMEDIATE every time; with it, a hit that finds no open window
 * explodes at once and opens a 3-second window whose later hits are summed, with their positions
 * averaged. The sum is released by the first hit after the window closes, through addDamage, or by
 * a periodic tickRelease. Callers act on the Decision through doImmediateExplosion or
 * doAccumulatedExplosion, which share the radius and damage doubling, target filtering and the
 * temporary damage tag.
 */
package com.veldevio.util;

import com.veldevio.VeldeVioMod;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 雷火Prime——伤害累积器。
 *
 * <p>任一手持有 SplitFlight 附魔时，雷火爆弹的伤害在一个窗口内累积，窗口结束后一次性爆炸；
 * 否则即时爆炸。两种爆炸均走 {@link #getTargets} 同一套目标判定（友方过滤）并打上雷火标记。
 */
public class ThunderFireDamageAccumulator {

    /** 累积窗口：3 秒。 */
    static final long WINDOW_MILLIS = 3_000L;

    /** NBT tag——标记"这次伤害来自雷火爆弹的次级爆炸"，仅在伤害结算期间存在。 */
    private static final String TAG_THUNDER_FIRE_DAMAGE = "veldevio:thunder_fire_damage";

    public enum Action {
        /** 累积中，暂不爆炸 */
        ACCUMULATING,
        /** 立即爆炸 */
        IMMEDIATE,
        /** 窗口结束——释放累积伤害 */
        RELEASE
    }

    /** addDamage / tickRelease 的返回值：动作、伤害与爆炸中心。 */
    public static class Decision {
        public final Action action;
        public final float damage;
        public final Vec3 center;

        private Decision(Action action, float damage, Vec3 center) {
            this.action = action; this.damage = damage; this.center = center;
        }

        /**
         * Shared instance with zero damage and a null center, so callers must check shouldDeal
         * before using center.
         */
        static final Decision ACCUMULATING = new Decision(Action.ACCUMULATING, 0, null);
        static Decision immediate(float damage, Vec3 center) { return new Decision(Action.IMMEDIATE, damage, center); }
        static Decision release(float damage, Vec3 center) { return new Decision(Action.RELEASE, damage, center); }

        /** shouldDeal——只 IMMEDIATE/RELEASE 且伤害>0 时返回 true */
        public boolean shouldDeal() {
            // An IMMEDIATE or RELEASE decision carrying zero or negative damage also returns
            // false.
            return action != Action.ACCUMULATING && damage > 0.0f;
        }
    }

    private static class Data {
        float accum = 0.0f;
        long cycleStart = 0L;                   // 0=无累积中
        long lastSeen = 0L;                     // 超过 15 秒未见则重置
        Vec3 center = Vec3.f_82478_;
        /**
         * Count of hit positions in the running mean, including the window's opening hit even
         * though its damage is never added to accum.
         */
        int posCount = 0;
        Vec3 releaseCenter = Vec3.f_82478_;     // 释放中心——窗口内命中点的均值
    }

    /**
     * Per-player state keyed by UUID in a plain HashMap; an entry lives until clear, or until a
     * stale entry is replaced.
     */
    private static final Map<UUID, Data> DATA = new HashMap<>();

    /**
     * 核心入口——添加伤害，返回决策（调用方据此决定是否爆炸）。
     */
    public static Decision addDamage(Player player, float damage, Vec3 impactPos) {
        // Without SplitFlight, no state is read or written and every hit explodes at once.
        if (!shouldAccumulate(player)) return Decision.immediate(damage, impactPos);

        UUID uuid = player.m_20148_();
        // 超过 15 秒未见的旧数据直接重置
        Data d = DATA.computeIfAbsent(uuid, k -> new Data());
        long now = System.currentTimeMillis();
        // A stale entry is replaced, not released, so its pending sum is dropped. Example: last
        // seen at 0 ms with 10 pending, next hit at 16000 ms gets fresh Data and goes on to the
        // immediate path.
        if (d.lastSeen > 0 && now - d.lastSeen > 15_000L) {
            DATA.remove(uuid);
            d = new Data();
            DATA.put(uuid, d);
        }
        d.lastSeen = now;

        // 1️⃣ 窗口已过且有累积 → RELEASE，本次伤害作为新窗口的起始累积
        if (d.cycleStart > 0L && now - d.cycleStart >= WINDOW_MILLIS && d.accum > 0) {
            float total = d.accum;
            Vec3 releaseCenter = d.releaseCenter;
            d.accum = damage;
            d.cycleStart = now;
            d.center = impactPos;
            d.posCount = 1;
            d.releaseCenter = impactPos;
            return Decision.release(total, releaseCenter);
        }

        // 2️⃣ 窗口内新增，正常累积
        if (d.cycleStart != 0L && now - d.cycleStart < WINDOW_MILLIS) {
            d.accum += damage;
            d.posCount++;
            // 增量平均
            double w = 1.0 / d.posCount;  // 权重 1/n
            d.center = new Vec3(
                d.center.f_82479_ * (1.0 - w) + impactPos.f_82479_ * w,
                d.center.f_82480_ * (1.0 - w) + impactPos.f_82480_ * w,
                d.center.f_82481_ * (1.0 - w) + impactPos.f_82481_ * w
            );
            d.releaseCenter = d.center;                 // 释放中心跟随实时均值
            return Decision.ACCUMULATING;
        }

        // 3️⃣ 无进行中的窗口（或窗口已过但无累积）→ 清零 + 新窗口起 + 立即爆炸
        d.accum = 0.0f;
        d.cycleStart = now;
        d.center = impactPos;
        d.posCount = 1;
        d.releaseCenter = impactPos;
        return Decision.immediate(damage, impactPos);
    }

    /**
     * 定时释放路径——窗口已过且有累积时取出累积值并清空状态。
     */
    public static Decision tickRelease(Player player) {
        // Without data or with nothing accumulated, nothing is released, whatever the window's
        // age.
        Data d = DATA.get(player.m_20148_());
        if (d == null || d.accum <= 0) return Decision.ACCUMULATING;

        long now = System.currentTimeMillis();
        if (d.cycleStart > 0L && now - d.cycleStart >= WINDOW_MILLIS) {
            float total = d.accum;
            Vec3 releaseCenter = d.releaseCenter;
            d.accum = 0.0f;
            // Unlike the release in addDamage, no new window is seeded, so the next hit takes the
            // immediate path; lastSeen is left unchanged.
            d.cycleStart = 0L;        // ← 清窗口，下一次命中开启新窗口
            d.center = Vec3.f_82478_;
            d.posCount = 0;
            d.releaseCenter = Vec3.f_82478_;
            return Decision.release(total, releaseCenter);
        }
        return Decision.ACCUMULATING;
    }

    /**
     * 立即爆炸。
     */
    public static void doImmediateExplosion(Player shooter, float damage, Vec3 center) {
        // Explosions only happen on a server level; zero or negative damage does nothing.
        if (!(shooter.m_9236_() instanceof ServerLevel sl) || damage <= 0.0f) return;
        // Radius is 5, or 10 when either hand has FLAME_STORM_PRIME.
        float r = getFlameStormRadius(shooter, 5.0f);
        float finalDmg = getFlameStormDamage(shooter, damage);
        sl.m_46796_(1038, BlockPos.m_274561_(center.f_82479_, center.f_82480_, center.f_82481_), 0);
        for (LivingEntity e : getTargets(sl, center, r, shooter)) {
            dealThunderFireDamage(shooter, e, finalDmg);
        }
    }

    /**
     * 累积释放爆炸——伤害来自 {@link #addDamage} / {@link #tickRelease} 的累积值。
     */
    public static void doAccumulatedExplosion(Player shooter, float totalDamage, Vec3 center) {
        if (!(shooter.m_9236_() instanceof ServerLevel sl) || totalDamage <= 0.0f) return;
        float r = getFlameStormRadius(shooter, 5.0f);
        float finalDmg = getFlameStormDamage(shooter, totalDamage);
        sl.m_46796_(1038, BlockPos.m_274561_(center.f_82479_, center.f_82480_, center.f_82481_), 0);
        List<LivingEntity> targets = getTargets(sl, center, r, shooter);
        int hit = 0;
        for (LivingEntity e : targets) {
            dealThunderFireDamage(shooter, e, finalDmg);
            hit++;
        }
        VeldeVioMod.LOGGER.debug("[雷火Prime-累积] 伤害={}, 半径={}, 命中{}/{}", totalDamage, r, hit, targets.size());
    }

    // ---- 是否累积：任一手有 SplitFlight 附魔 ----
    private static boolean shouldAccumulate(Player player) {
        // True when either hand's SplitFlight enchantment level is above zero.
        return EnchantmentHelper.m_44843_(VeldeVioMod.SPLIT_FLIGHT.get(), player.m_21205_()) > 0
            || EnchantmentHelper.m_44843_(VeldeVioMod.SPLIT_FLIGHT.get(), player.m_21206_()) > 0;
    }

    private static float getFlameStormRadius(Player p, float base) {
        return EnchantmentHelper.m_44843_(VeldeVioMod.FLAME_STORM_PRIME.get(), p.m_21205_()) > 0
            || EnchantmentHelper.m_44843_(VeldeVioMod.FLAME_STORM_PRIME.get(), p.m_21206_()) > 0
            ? base * 2.0f : base;
    }

    /**
     * Uses the same test as the radius, so both double together: damage 12 with radius 5 becomes
     * damage 24 with radius 10.
     */
    private static float getFlameStormDamage(Player p, float base) {
        return EnchantmentHelper.m_44843_(VeldeVioMod.FLAME_STORM_PRIME.get(), p.m_21205_()) > 0
            || EnchantmentHelper.m_44843_(VeldeVioMod.FLAME_STORM_PRIME.get(), p.m_21206_()) > 0
            ? base * 2.0f : base;
    }

    // ---- 次级伤害（结算期间打上雷火标记） ----
    private static void dealThunderFireDamage(Player shooter, LivingEntity target, float dmg) {
        // The tag is present only while deliverDerivedHurt runs, and the finally block removes it
        // even if that call throws, so hurt handlers can recognise this damage without the mark
        // outliving it.
        target.getPersistentData().m_128379_(TAG_THUNDER_FIRE_DAMAGE, true);
        try {
            DamageSourceHelper.deliverDerivedHurt(shooter, target, shooter.m_269291_().m_269036_(shooter, shooter), dmg);
        } finally {
            target.getPersistentData().m_128473_(TAG_THUNDER_FIRE_DAMAGE);
        }
    }

    /**
     * Drops all state for the player, including any pending sum, without releasing it.
     */
    public static void clear(Player player) { DATA.remove(player.m_20148_()); }

    // ---- 目标筛选：半径内存活且非友方 ----
    private static List<LivingEntity> getTargets(ServerLevel sl, Vec3 center, float r, Player shooter) {
        // The box is grown by r around the center; the filter below narrows it to a sphere using a
        // strict squared-distance test, so at r=5 an entity exactly 5 blocks away is excluded.
        AABB box = new AABB(center.f_82479_, center.f_82480_, center.f_82481_,
            center.f_82479_, center.f_82480_, center.f_82481_).m_82400_(r);
        return sl.m_6443_(LivingEntity.class, box, e ->
            e.m_6084_() && !isFriendly(e, shooter) && e.m_20275_(center.f_82479_, center.f_82480_, center.f_82481_) < r * r);
    }

    /**
     * Friendly means the shooter, any player, or a creature whose owner UUID equals the shooter's;
     * a creature with no owner or owned by someone else is a valid target.
     */
    static boolean isFriendly(Entity e, Player shooter) {
        if (e == shooter) return true;
        if (e instanceof Player) return true;
        UUID ownerUuid = null;
        if (e instanceof TamableAnimal ta) ownerUuid = ta.m_21805_();
        else if (e instanceof AbstractHorse ah) ownerUuid = ah.m_21805_();
        else if (e instanceof OwnableEntity oe) ownerUuid = oe.m_21805_();
        return ownerUuid != null && ownerUuid.equals(shooter.m_20148_());
    }
}
