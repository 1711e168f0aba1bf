// Stand-in for Minecraft's net.minecraft.world.level.block.CampfireBlock: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Unlike Minecraft, facing and signal_fire are left out.
 */
public class CampfireBlock extends Block {
    public static final BooleanProperty f_51227_ = BooleanProperty.create("lit");

    public CampfireBlock() {
        addProperty(f_51227_, true);
        addProperty(BlockStateProperties.f_61362_, false);
    }
}
