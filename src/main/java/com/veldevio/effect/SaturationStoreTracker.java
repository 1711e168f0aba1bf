/*
 * Keeps a capped float reserve of saturation in the player's persistent data, sized as the
 * configured bar count times SAT_PER_BAR. add fills the reserve up to the cap, drainToFoodData
 * moves up to one bar into the player's food data, and consumeRaw spends it directly. Each of
 * these, and reset, writes first and then pushes the stored amount and its rounded-up bar count to
 * the client, whose copy lives in clientBars and clientStored.
 */
package com.veldevio.effect;

import com.veldevio.config.VeldeVioConfig;
import com.veldevio.network.NetworkHandler;
import com.veldevio.network.SaturationSyncPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.PacketDistributor;

/**
 * 饱和度储存系统。
 *
 * 最大容量 = MAX_SATURATION_BARS × SAT_PER_BAR 点饱和度。
 * 满上限时新饱和度不再储存。
 */
public class SaturationStoreTracker {

    /**
     * Float value; a missing key reads as 0.
     */
    private static final String KEY_STORED = "veldevio:sat_stored";

    /** 每条饱和度槽位 = 20点饱和度 */
    public static final float SAT_PER_BAR = 20.0f;

    /** 默认最大容量 = 20条饱和度槽位 (20×20=400点饱和度) */
    public static final int DEFAULT_MAX_BARS = 20;

    /** 客户端缓存饱和度条数 */
    public static int clientBars = 0;
    /** 客户端缓存饱和度 */
    public static float clientStored = 0;

    public static float add(Player player, float amount) {
        if (amount <= 0) return 0.0f;
        float current = getStored(player);
        float max = getMaxStorage();
        float space = max - current;
        // Also covers a store above the cap after the configured bar count is lowered; nothing is
        // taken away.
        if (space <= 0) return 0.0f;
        // Example: max 400, current 390 and amount 25 store 10 and return 10, so the caller sees
        // that 15 was not kept.
        float toStore = Math.min(amount, space);
        player.getPersistentData().m_128350_(KEY_STORED, current + toStore);
        syncToClient(player);
        return toStore;
    }

    /**
     * 从储存中取出至多一条饱和度，注入玩家饥饿数据。
     * @return 实际注入的饱和度
     */
    public static float drainToFoodData(Player player) {
        float stored = getStored(player);
        if (stored <= 0) return 0f;
        // At most one bar per call: 35 stored drains 20 and leaves 15.
        float amount = Math.min(stored, SAT_PER_BAR);
        player.getPersistentData().m_128350_(KEY_STORED, stored - amount);
        // The food amount is the drained value truncated to an int, and the modifier is that value
        // over 20, so a full bar passes 20 and 1.0.
        player.m_36324_().m_38707_((int)(amount / 20f * 20), amount / 20f);
        syncToClient(player);
        return amount;
    }

    public static float getStored(Player player) {
        return player.getPersistentData().m_128457_(KEY_STORED);
    }

    public static int getBars(Player player) {
        float stored = getStored(player);
        if (stored <= 0) return 0;
        // Rounds up so a partial bar still counts: 21 stored is 2 bars, 20 is 1.
        return (int) Math.ceil(stored / SAT_PER_BAR);
    }

    /** 返回最大储存容量 (饱和度点数) */
    public static float getMaxStorage() {
        // Read from config on every call, so a changed bar count applies to the next add.
        int maxBars = VeldeVioConfig.MAX_SATURATION_BARS.get();
        return SAT_PER_BAR * maxBars;
    }

    /** 获取最大条数 */
    public static int getMaxBars() {
        return VeldeVioConfig.MAX_SATURATION_BARS.get();
    }

    /** 消耗储存的原始饱和度，返回实际消耗量 */
    public static float consumeRaw(Player player, float amount) {
        if (amount <= 0) return 0.0f;
        float stored = getStored(player);
        if (stored <= 0) return 0.0f;
        // Takes only what is there: asking for 30 with 12 stored spends and returns 12.
        float consumed = Math.min(amount, stored);
        player.getPersistentData().m_128350_(KEY_STORED, stored - consumed);
        syncToClient(player);
        return consumed;
    }

    public static void reset(Player player) {
        // Removing the key makes later reads return 0.
        player.getPersistentData().m_128473_(KEY_STORED);
        syncToClient(player);
    }

    public static void syncToClient(Player player) {
        // Sends only from the server; the ServerPlayer cast below depends on it.
        if (player.m_9236_().m_5776_()) return;
        int bars = getBars(player);
        float stored = getStored(player);
        NetworkHandler.INSTANCE.send(
            PacketDistributor.PLAYER.with(
                () -> (ServerPlayer) player),
            new SaturationSyncPacket(bars, stored));
    }
}
