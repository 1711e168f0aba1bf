// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockBehaviour: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    /** use: a block without an interaction of its own lets the click pass. */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                     BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** entityInside: most blocks do nothing to an entity inside them. */
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
    }
}
