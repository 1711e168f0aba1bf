// Stand-in for Minecraft's net.minecraft.world.level.block.LiquidBlock: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

// A fluid's block: level 0 is the source, higher levels are flowing fluid.
public class LiquidBlock extends Block {
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);
    private final FlowingFluid fluid;

    public LiquidBlock(FlowingFluid fluid) {
        this.fluid = fluid;
        addProperty(LEVEL, 0);
    }

    @Override
    public FluidState getFluidState(BlockState state) {
        int level = state.m_61143_(LEVEL);
        return level == 0 ? fluid.m_76068_(false) : fluid.flowingState(level >= 8 ? 8 : 8 - level, level >= 8);
    }
}
