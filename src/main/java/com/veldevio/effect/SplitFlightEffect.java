/*
 * A beneficial mob effect that does nothing per tick and serves as a visible marker for stack
 * counts kept in the player's persistent data. Stacks, capped at MAX_STACKS, and an absolute
 * game-time expiry live in NBT. addStack and setStacks write both and then reapply the effect with
 * an amplifier of stacks minus one. getStacks clears the stacks, the expiry and the effect once
 * game time passes the expiry.
 */
package com.veldevio.effect;

import com.veldevio.VeldeVioMod;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * 分裂飞行 — 可叠加层数的效果, 层数与到期时间存于玩家 NBT。
 */
public class SplitFlightEffect extends MobEffect {
    /**
     * At 13 stacks the effect shows amplifier 12, since the amplifier is zero-based.
     */
    public static final int MAX_STACKS = 13;
    public static final int DURATION_TICKS = 100;

    public SplitFlightEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x9933ff);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // 每刻不执行任何逻辑
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // Returning false means the game never calls the per-tick hook above.
        return false;
    }

    // ====== NBT 存储 ======
    private static final String KEY_STACKS = "veldevio:sf_stacks";
    private static final String KEY_EXPIRY = "veldevio:sf_expiry";
    /**
     * Flag that the stack and expiry keys have been written once, so initNBT runs its writes a
     * single time per player data.
     */
    private static final String KEY_INIT = "veldevio:sf_init";

    private static void initNBT(Player player) {
        if (!player.getPersistentData().m_128471_(KEY_INIT)) {
            player.getPersistentData().m_128379_(KEY_INIT, true);
            player.getPersistentData().m_128405_(KEY_STACKS, 0);
            player.getPersistentData().m_128405_(KEY_EXPIRY, 0);
        }
    }

    public static int getStacks(Player player) {
        initNBT(player);
        int stacks = player.getPersistentData().m_128451_(KEY_STACKS);
        long expiry = player.getPersistentData().m_128454_(KEY_EXPIRY);
        // Expiry compares against the level's game time, which is saved, not the entity's tick
        // count that a relog or respawn restarts; expiry 0 means no timer.
        if (expiry > 0 && player.m_9236_().m_46467_() > expiry) {
            // The comparison is strict: at the exact expiry tick the stacks still count.
            player.getPersistentData().m_128405_(KEY_STACKS, 0);
            player.getPersistentData().m_128405_(KEY_EXPIRY, 0);
            player.m_21195_(VeldeVioMod.SPLIT_FLIGHT_EFFECT.get());
            return 0;
        }
        // Clamped in case a larger value was stored directly.
        return Math.min(stacks, MAX_STACKS);
    }

    public static void addStack(Player player, int durationTicks) {
        initNBT(player);
        int current = player.getPersistentData().m_128451_(KEY_STACKS);
        // At the cap the count stays at 13, but the expiry and effect are still refreshed.
        int newStacks = Math.min(current + 1, MAX_STACKS);
        // Example: game time 5000 with 100 ticks sets the expiry to 5100.
        long expiry = player.m_9236_().m_46467_() + durationTicks;
        player.getPersistentData().m_128405_(KEY_STACKS, newStacks);
        player.getPersistentData().m_128356_(KEY_EXPIRY, expiry);
        syncEffect(player, newStacks, durationTicks);
        VeldeVioMod.LOGGER.debug("[分裂飞行] 叠加层数: {}/{}", newStacks, MAX_STACKS);
    }

    /** 精确设置层数 */
    public static void setStacks(Player player, int stacks, int durationTicks) {
        // Clamped into 0..MAX_STACKS: -3 becomes 0 and 20 becomes 13.
        int clamped = Math.min(Math.max(stacks, 0), MAX_STACKS);
        player.getPersistentData().m_128405_(KEY_STACKS, clamped);
        if (clamped > 0) {
            long expiry = player.m_9236_().m_46467_() + durationTicks;
            player.getPersistentData().m_128356_(KEY_EXPIRY, expiry);
            syncEffect(player, clamped, durationTicks);
        } else {
            // 层数归零 → 移除效果
            player.getPersistentData().m_128405_(KEY_EXPIRY, 0);
            // The NBT is zeroed before the effect is removed, so a getStacks call during removal
            // already reads 0.
            player.m_21195_(VeldeVioMod.SPLIT_FLIGHT_EFFECT.get());
        }
    }

    public static void resetStacks(Player player) {
        // 强制移除: 先清 NBT, 再移除效果
        player.getPersistentData().m_128405_(KEY_STACKS, 0);
        player.getPersistentData().m_128405_(KEY_EXPIRY, 0);
        player.m_21195_(VeldeVioMod.SPLIT_FLIGHT_EFFECT.get());
    }

    private static void syncEffect(Player player, int stacks, int durationTicks) {
        if (stacks <= 0) {
            player.m_21195_(VeldeVioMod.SPLIT_FLIGHT_EFFECT.get());
            return;
        }
        // Amplifier stacks-1 with ambient off, particles and icon shown; the effect's own duration
        // matches the NBT expiry written by the caller.
        player.m_7292_(new MobEffectInstance(VeldeVioMod.SPLIT_FLIGHT_EFFECT.get(),
            durationTicks, stacks - 1, false, true, true));
    }
}
