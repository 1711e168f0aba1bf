// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntity: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockPos pos;
    private final BlockState state;

    protected BlockEntity(BlockPos pos, BlockState state) {
        this.pos = pos.m_7949_();
        this.state = state;
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    public BlockState getBlockState() {
        return state;
    }
}
