// Stand-in for Minecraft's net.minecraft.world.level.block.PowderSnowBlock: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class PowderSnowBlock extends Block {
    /** entityInside: the entity is in powder snow (being slowed and put out are left out). */
    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        entity.m_146924_(true);
    }
}
