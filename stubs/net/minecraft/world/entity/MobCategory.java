// Stand-in for Minecraft's net.minecraft.world.entity.MobCategory: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.entity;

/**
 * Minecraft also has AXOLOTLS, UNDERGROUND_WATER_CREATURE and WATER_AMBIENT.
 */
public enum MobCategory {
    MONSTER,
    CREATURE,
    AMBIENT,
    WATER_CREATURE,
    MISC;
}
