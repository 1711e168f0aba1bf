// Stand-in for Minecraft's net.minecraft.world.level.block.NetherWartBlock: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class NetherWartBlock extends Block {
    public static final IntegerProperty f_54967_ = IntegerProperty.create("age", 0, 3);

    public NetherWartBlock() {
        addProperty(f_54967_, 0);
    }
}
