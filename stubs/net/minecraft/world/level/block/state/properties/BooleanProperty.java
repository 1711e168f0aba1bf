// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.BooleanProperty: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

public class BooleanProperty extends Property<Boolean> {
    protected BooleanProperty(String name) {
        super(name, Boolean.class);
    }

    public static BooleanProperty create(String name) {
        return new BooleanProperty(name);
    }

    @Override
    public Collection<Boolean> getPossibleValues() {
        return List.of(true, false);
    }
}
