/*
 * Tracks a per-player hit combo and a kill-earned combo floor in the player's persistent data, and
 * turns the combo into a whole-number damage multiplier. addHit raises the combo on each hit and
 * stamps the game time. Both addHit and getCurrentCombo drop the combo back to the floor once more
 * than COMBO_DECAY_TIME ticks pass without a hit. addKill raises the floor every KILLS_PER_INITIAL
 * kills, and resetOnDeath clears the counters. On the client only clientCombo is read; it is
 * filled from values that syncToClient sends only when they differ from the last one stored.
 */
package com.veldevio.effect;

import com.veldevio.enchantment.CrescendoEnchantment;
import com.veldevio.network.ComboSyncPacket;
import com.veldevio.network.NetworkHandler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.PacketDistributor;

/** 连击系统 — 实体NBT持久化 (玩家死亡随连击重置) */
public class ComboTracker {

    /**
     * All combo state lives in the player's persistent NBT, so it survives relogs; resetOnDeath
     * clears every key listed here but the last synced value, so the reset is still sent.
     */
    private static final String KEY_CURRENT_COMBO = "veldevio:combo_current";
    /**
     * Stored as a long; a missing key reads as 0, which every decay check treats as "no hit yet".
     */
    private static final String KEY_LAST_HIT_TIME = "veldevio:combo_last_hit_time";
    private static final String KEY_TOTAL_KILLS = "veldevio:combo_total_kills";
    /**
     * The floor the combo never drops below, and the value it falls back to after decay.
     */
    private static final String KEY_INITIAL_BASE = "veldevio:combo_initial_base";
    /**
     * Server-side memory of the last value sent, so syncToClient can skip unchanged values.
     */
    private static final String KEY_LAST_SYNCED_COMBO = "veldevio:combo_last_synced";

    // 300 ticks 无攻击 = 连击回落到初始值
    private static final long COMBO_DECAY_TIME = 300L;

    /** 客户端缓存的连击数 */
    public static int clientCombo = 0;


    public static void addKill(Player player) {
        // A missing key reads as 0, so the first kill stores 1.
        int kills = player.getPersistentData().m_128451_(KEY_TOTAL_KILLS) + 1;
        player.getPersistentData().m_128405_(KEY_TOTAL_KILLS, kills);

        // 每 100 次击杀提升 1 点初始连击
        if (kills % CrescendoEnchantment.KILLS_PER_INITIAL == 0) {
            // With KILLS_PER_INITIAL of N, the kills N, 2N, 3N and so on each add one to the
            // floor; the floor has no cap here, but addHit still limits the combo to MAX_COMBO.
            int base = player.getPersistentData().m_128451_(KEY_INITIAL_BASE) + 1;
            player.getPersistentData().m_128405_(KEY_INITIAL_BASE, base);
        }
    }

    public static int getInitialCombo(Player player) {
        return player.getPersistentData().m_128451_(KEY_INITIAL_BASE);
    }

    public static int addHit(Player player) {
        long gameTime = player.m_9236_().m_46467_();
        long lastHit = player.getPersistentData().m_128454_(KEY_LAST_HIT_TIME);

        // Example: last hit at tick 1000 and this hit at 1301 gives 301 > 300, so the combo falls
        // to the floor before this hit adds to it; a hit at 1300 keeps the chain.
        if (lastHit > 0 && gameTime - lastHit > COMBO_DECAY_TIME) {
            player.getPersistentData().m_128405_(KEY_CURRENT_COMBO, getInitialCombo(player));
        }


        int combo = player.getPersistentData().m_128451_(KEY_CURRENT_COMBO);
        int initial = getInitialCombo(player);
        // The floor may have risen through addKill since the combo was last written, so the stored
        // combo is lifted to it.
        if (combo < initial) combo = initial;

        // After a decay with floor 2, this hit yields 3.
        combo = Math.min(combo + 1, CrescendoEnchantment.MAX_COMBO);
        player.getPersistentData().m_128405_(KEY_CURRENT_COMBO, combo);
        // The time is stamped even when the combo is already at MAX_COMBO, so hits at the cap keep
        // the chain alive.
        player.getPersistentData().m_128356_(KEY_LAST_HIT_TIME, gameTime);
        return combo;
    }


    public static int getCurrentCombo(Player player) {
        // The client has no authoritative NBT, so it returns the synced cache and never applies
        // decay itself.
        if (player.m_9236_().m_5776_()) {
            return clientCombo;
        }

        long gameTime = player.m_9236_().m_46467_();
        long lastHit = player.getPersistentData().m_128454_(KEY_LAST_HIT_TIME);

        // This getter writes the decayed value back, so a plain read can change stored state.
        if (lastHit > 0 && gameTime - lastHit > COMBO_DECAY_TIME) {
            int initial = getInitialCombo(player);
            player.getPersistentData().m_128405_(KEY_CURRENT_COMBO, initial);
            return initial;
        }

        int combo = player.getPersistentData().m_128451_(KEY_CURRENT_COMBO);
        int initial = getInitialCombo(player);
        if (combo < initial) {
            combo = initial;
            player.getPersistentData().m_128405_(KEY_CURRENT_COMBO, combo);
        }
        return combo;
    }

    public static int getComboMultiplier(Player player) {
        int combo = getCurrentCombo(player);
        // Integer division: if COMBO_PER_MULTIPLIER were 10, a combo of 25 gives 2 and a combo of
        // 9 gives 0.
        int multiplier = combo / CrescendoEnchantment.COMBO_PER_MULTIPLIER;
        return Math.min(multiplier, CrescendoEnchantment.MAX_COMBO_MULTIPLIER);
    }

    public static float getDamageMultiplier(Player player) {
        int multiplier = getComboMultiplier(player);
        // Each multiplier step adds a full 100%, so a multiplier of 2 returns 3.0.
        return 1.00f + multiplier * 1.00f;
    }

    public static void resetOnDeath(Player player) {
        // Removed keys read back as 0, so the combo, the kill count and the floor all restart from
        // zero.
        player.getPersistentData().m_128473_(KEY_CURRENT_COMBO);
        player.getPersistentData().m_128473_(KEY_LAST_HIT_TIME);
        player.getPersistentData().m_128473_(KEY_TOTAL_KILLS);
        player.getPersistentData().m_128473_(KEY_INITIAL_BASE);
    }

    public static long getRemainingDecayTicks(Player player) {
        long lastHit = player.getPersistentData().m_128454_(KEY_LAST_HIT_TIME);
        // No recorded hit means nothing to count down.
        if (lastHit <= 0) return 0;
        long elapsed = player.m_9236_().m_46467_() - lastHit;
        if (elapsed >= COMBO_DECAY_TIME) return 0;
        // Example: last hit 1000 and now 1100 gives 100 elapsed and 200 ticks left.
        return COMBO_DECAY_TIME - elapsed;
    }

    /** 将当前连击数同步到客户端HUD (仅在连击数变化时发送) */
    public static void syncToClient(Player player, int combo) {
        // Only the server sends; the cast to ServerPlayer below relies on this.
        if (player.m_9236_().m_5776_()) return;
        int lastSynced = player.getPersistentData().m_128451_(KEY_LAST_SYNCED_COMBO);
        if (lastSynced == combo) return; // 连击数未变化，无需同步

        // Recorded before sending, so repeated calls with the same combo send nothing.
        player.getPersistentData().m_128405_(KEY_LAST_SYNCED_COMBO, combo);
        NetworkHandler.INSTANCE.send(
            PacketDistributor.PLAYER.with(
                () -> (ServerPlayer) player),
            new ComboSyncPacket(combo));
    }
}
