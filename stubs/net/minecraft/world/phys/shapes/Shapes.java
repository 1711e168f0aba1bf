// Stand-in for Minecraft's net.minecraft.world.phys.shapes.Shapes: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.phys.shapes;

public final class Shapes {
    private static final VoxelShape BLOCK = new VoxelShape(false);
    private static final VoxelShape EMPTY = new VoxelShape(true);

    private Shapes() {
    }

    public static VoxelShape m_83144_() {
        return BLOCK;
    }

    public static VoxelShape m_83040_() {
        return EMPTY;
    }
}
