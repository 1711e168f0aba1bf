// Stand-in for Minecraft's net.minecraft.sounds.SoundSource: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER,
    MUSIC,
    RECORDS,
    WEATHER,
    BLOCKS,
    HOSTILE,
    NEUTRAL,
    PLAYERS,
    AMBIENT,
    VOICE;
}
