// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.BlockStateProperties: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
    public static final BooleanProperty f_61362_ = BooleanProperty.create("waterlogged");
}
