// Stand-in for Minecraft's net.minecraft.world.level.material.Fluid: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.state.BlockState;

public abstract class Fluid {
    private FluidState defaultState;

    // defaultFluidState
    public FluidState m_76145_() {
        if (defaultState == null) defaultState = new FluidState(this, isEmpty() ? 0 : 8, false);
        return defaultState;
    }

    public boolean isEmpty() {
        return false;
    }

    public abstract boolean isSource(FluidState state);

    // The block state that holds this fluid state (createLegacyBlock).
    public abstract BlockState createLegacyBlock(FluidState state);
}
