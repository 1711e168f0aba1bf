// Stand-in for Minecraft's net.minecraft.world.level.material.FlowingFluid: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.material;

public abstract class FlowingFluid extends Fluid {
    public abstract Fluid getSource();

    public abstract Fluid getFlowing();

    // getSource(falling): the source fluid's full state.
    public FluidState m_76068_(boolean falling) {
        return new FluidState(getSource(), 8, falling);
    }

    public FluidState flowingState(int amount, boolean falling) {
        // Game allows only 1–8; unchecked here.
        return new FluidState(getFlowing(), amount, falling);
    }

    @Override
    public boolean isSource(FluidState state) {
        return state.m_76152_() == getSource();
    }
}
