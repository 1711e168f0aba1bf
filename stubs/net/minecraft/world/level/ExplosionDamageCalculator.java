// Stand-in for Minecraft's net.minecraft.world.level.ExplosionDamageCalculator: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

// Decides how much each block resists an explosion and whether it is blown up.
public class ExplosionDamageCalculator {
    public Optional<Float> getBlockExplosionResistance(Explosion explosion, BlockGetter level, BlockPos pos,
                                                       BlockState state, FluidState fluid) {
        return state.m_60795_() && fluid.m_76178_()
                ? Optional.empty()
                : Optional.of(Math.max(state.m_60734_().getExplosionResistance(),
                        fluid.m_76178_() ? 0.0F : fluid.m_76188_().m_60734_().getExplosionResistance()));
    }

    public boolean shouldBlockExplode(Explosion explosion, BlockGetter level, BlockPos pos, BlockState state, float power) {
        return true;
    }
}
