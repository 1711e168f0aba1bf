// Stand-in for Minecraft's net.minecraft.world.level.block.TrapDoorBlock: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.block;

/**
 * Unlike Minecraft's trapdoor, this has no properties and no opening.
 */
public class TrapDoorBlock extends Block {
}
