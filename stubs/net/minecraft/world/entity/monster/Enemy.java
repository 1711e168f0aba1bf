// Stand-in for Minecraft's net.minecraft.world.entity.monster.Enemy: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
