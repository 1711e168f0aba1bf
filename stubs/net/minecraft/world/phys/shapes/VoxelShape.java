// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.phys.shapes;

/** Only full cubes and nothing: a block either collides as a whole or not at all. */
public final class VoxelShape {
    private final boolean empty;

    VoxelShape(boolean empty) {
        this.empty = empty;
    }

    public boolean m_83281_() {
        return empty;
    }
}
