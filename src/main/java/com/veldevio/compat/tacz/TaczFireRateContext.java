/*
 * Holds a per-thread current player, so code deep in a call chain can find the shooter without it
 * being passed along. withPlayer sets it for one action and clears it afterwards, even if the
 * action throws, rather than restoring any earlier player.
 */
package com.veldevio.compat.tacz;

import net.minecraft.world.entity.player.Player;

public final class TaczFireRateContext {
    private static final ThreadLocal<Player> CURRENT_PLAYER = new ThreadLocal<>();

    private TaczFireRateContext() {
    }

    public static Player getCurrentPlayer() {
        return CURRENT_PLAYER.get();
    }

    public static void setCurrentPlayer(Player player) {
        // Passing null behaves exactly like clearPlayer.
        if (player == null) {
            CURRENT_PLAYER.remove();
        } else {
            CURRENT_PLAYER.set(player);
        }
    }

    public static void clearPlayer() {
        CURRENT_PLAYER.remove();
    }

    public static void withPlayer(Player player, Runnable action) {
        setCurrentPlayer(player);
        try {
            action.run();
        } finally {
            clearPlayer();
        }
    }
}
