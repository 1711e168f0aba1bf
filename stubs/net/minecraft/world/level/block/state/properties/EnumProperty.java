// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.EnumProperty: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(String name, Class<T> clazz, Collection<T> values) {
        super(name, clazz);
        this.values = List.copyOf(values);
    }

    @Override
    public Collection<T> getPossibleValues() {
        return values;
    }
}
