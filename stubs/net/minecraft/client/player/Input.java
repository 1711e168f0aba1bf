// Stand-in for Minecraft's net.minecraft.client.player.Input: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.client.player;

/** The movement input of this tick; without a keyboard, whoever drives the player sets it. */
public class Input {
    public float f_108566_;
    public float f_108567_;
}
