package com.veldevio;

import com.veldevio.effect.ComboTracker;
import com.veldevio.effect.SaturationStoreTracker;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

import standin.StandInHost;
import standin.mixin.MixinHost;

/** The loaded mod and a fresh server level with its player, as each test needs them. */
final class TestWorld {
    final ServerLevel level;
    final ServerPlayer player;

    TestWorld() {
        StandInHost.boot();
        MixinHost.audit();
        level = new ServerLevel(new MinecraftServer());
        level.setGameTime(100);
        player = new ServerPlayer(level, "tester");
        level.m_7967_(player);
        StandInHost.setServerPlayer(player);
        // A fresh client: nothing synced yet.
        ComboTracker.clientCombo = 0;
        SaturationStoreTracker.clientBars = 0;
        SaturationStoreTracker.clientStored = 0;
    }

    /** Runs the server level's tick n times, as the game's loop does. */
    void tick(int n) {
        // The supplier answering true tells the level it always has time left for its optional
        // work.
        for (int i = 0; i < n; i++) level.m_8793_(() -> true);
    }

    Sheep sheep() {
        Sheep sheep = new Sheep(EntityType.f_20520_, level);
        // Starts at x 2, off the +z line of fire, until a test moves it.
        sheep.m_6034_(2, 0, 0);
        level.m_7967_(sheep);
        return sheep;
    }

    static ItemStack enchanted(ItemStack stack, Enchantment enchantment, int level) {
        // Returns the same stack so a call can enchant it and hand it on in one expression.
        stack.m_41663_(enchantment, level);
        return stack;
    }
}
