// Stand-in for Minecraft's net.minecraft.world.level.block.CocoaBlock: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * A cocoa pod here never grows, since no tick logic exists; in Minecraft, age advances over time.
 */
public class CocoaBlock extends HorizontalDirectionalBlock {
    public static final IntegerProperty f_51736_ = IntegerProperty.create("age", 0, 2);

    public CocoaBlock() {
        addProperty(f_51736_, 0);
    }
}
