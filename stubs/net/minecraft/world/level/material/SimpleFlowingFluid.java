// Stand-in for Minecraft's water and lava fluids (WaterFluid, LavaFluid): a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

// One of a source/flowing pair; its block is a LiquidBlock whose LEVEL encodes the amount.
public class SimpleFlowingFluid extends FlowingFluid {
    private final Supplier<Fluid> source;
    private final Supplier<Fluid> flowing;
    private final Supplier<Block> block;

    public SimpleFlowingFluid(Supplier<Fluid> source, Supplier<Fluid> flowing, Supplier<Block> block) {
        this.source = source;
        this.flowing = flowing;
        this.block = block;
    }

    @Override
    public Fluid getSource() {
        return source.get();
    }

    @Override
    public Fluid getFlowing() {
        return flowing.get();
    }

    @Override
    public BlockState createLegacyBlock(FluidState state) {
        // Falling gives 8 here; the game adds 8 to 8 minus amount.
        int level = state.isSource() ? 0 : state.isFalling() ? 8 : 8 - Math.min(state.getAmount(), 8);
        return block.get().m_49966_().m_61124_(LiquidBlock.LEVEL, level);
    }
}
