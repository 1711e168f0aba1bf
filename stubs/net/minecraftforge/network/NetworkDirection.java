// Stand-in for Forge's net.minecraftforge.network.NetworkDirection: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.network;

/**
 * Forge also has the two login directions.
 */
public enum NetworkDirection {
    PLAY_TO_SERVER,
    PLAY_TO_CLIENT
}
