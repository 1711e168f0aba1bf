// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntity: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.block.entity;

// The stand-in's blocks have no block entities; the type is only passed along.
public abstract class BlockEntity {
}
