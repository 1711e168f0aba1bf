// Stand-in for Minecraft's net.minecraft.world.level.material.EmptyFluid: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class EmptyFluid extends Fluid {
    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public boolean isSource(FluidState state) {
        return false;
    }

    @Override
    public BlockState createLegacyBlock(FluidState state) {
        return Blocks.f_50016_.m_49966_();
    }
}
