// Stand-in for Minecraft's net.minecraft.world.level.block.CropBlock: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 7);

    public CropBlock() {
        addProperty(AGE, 0);
    }

    public int getMaxAge() {
        return 7;
    }

    // isMaxAge
    public boolean m_52307_(BlockState state) {
        return state.m_61143_(AGE) >= getMaxAge();
    }
}
