// Stand-in for Minecraft's net.minecraft.world.level.block.SweetBerryBushBlock: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Unlike Minecraft, this bush does not slow or hurt an entity inside it.
 */
public class SweetBerryBushBlock extends Block {
    public static final IntegerProperty f_57244_ = IntegerProperty.create("age", 0, 3);

    public SweetBerryBushBlock() {
        addProperty(f_57244_, 0);
    }
}
