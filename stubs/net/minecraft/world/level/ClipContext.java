// Stand-in for Minecraft's net.minecraft.world.level.ClipContext: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

// A ray from -> to, what blocks stop it and which fluids stop it.
public class ClipContext {
    final Vec3 from;
    final Vec3 to;
    final Block block;
    final Fluid fluid;
    final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    // Blocks stop the ray by their shape; the stand-in's shapes are full cubes or nothing.
    public static enum Block {
        COLLIDER,
        OUTLINE,
        VISUAL
    }

    public static enum Fluid {
        NONE,
        SOURCE_ONLY,
        ANY;

        boolean stops(net.minecraft.world.level.material.FluidState state) {
            return switch (this) {
                case NONE -> false;
                case SOURCE_ONLY -> state.isSource();
                case ANY -> !state.m_76178_();
            };
        }
    }
}
