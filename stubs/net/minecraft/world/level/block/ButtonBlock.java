// Stand-in for Minecraft's net.minecraft.world.level.block.ButtonBlock: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.block;

/**
 * Unlike Minecraft's button, this has no properties and no pressing.
 */
public class ButtonBlock extends Block {
}
