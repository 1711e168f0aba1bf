// Stand-in for Minecraft's net.minecraft.world.item.UseAnim: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.item;

public enum UseAnim {
    NONE, EAT, DRINK, BLOCK, BOW, SPEAR, CROSSBOW, SPYGLASS, TOOT_HORN, BRUSH
}
