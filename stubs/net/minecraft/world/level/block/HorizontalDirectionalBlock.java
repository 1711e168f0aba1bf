// Stand-in for Minecraft's net.minecraft.world.level.block.HorizontalDirectionalBlock: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public abstract class HorizontalDirectionalBlock extends Block {
    /**
     * This is a separate instance, unlike Minecraft's shared horizontal facing.
     */
    public static final DirectionProperty f_54117_ =
            DirectionProperty.create("facing", Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);

    protected HorizontalDirectionalBlock() {
        addProperty(f_54117_, Direction.NORTH);
    }
}
