// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.Property: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;

/**
 * Compared by identity, unlike the game.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public Class<T> getValueClass() {
        return clazz;
    }

    public abstract Collection<T> getPossibleValues();

    @Override
    public String toString() {
        return name;
    }
}
