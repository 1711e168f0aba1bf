// Stand-in for Minecraft's net.minecraft.world.InteractionHand: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND;
}
