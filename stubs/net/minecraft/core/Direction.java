// Stand-in for Minecraft's net.minecraft.core.Direction: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.core;

import net.minecraft.util.Mth;

public enum Direction {
    DOWN("down", -1, 0, -1, 0),
    UP("up", -1, 0, 1, 0),
    NORTH("north", 2, 0, 0, -1),
    SOUTH("south", 0, 0, 0, 1),
    WEST("west", 1, -1, 0, 0),
    EAST("east", 3, 1, 0, 0);

    private final String name;
    private final int data2d;
    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(String name, int data2d, int stepX, int stepY, int stepZ) {
        this.name = name;
        this.data2d = data2d;
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public int m_122429_() {
        return stepX;
    }

    public int m_122430_() {
        return stepY;
    }

    public int m_122431_() {
        return stepZ;
    }

    // Clockwise seen from above: north -> east -> south -> west.
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    // The horizontal direction a yaw (degrees) faces: 0 south, 90 west, 180 north, 270 east.
    public static Direction m_122364_(double yRot) {
        int index = Mth.m_14107_(yRot / 90.0 + 0.5) & 3;
        for (Direction d : values()) if (d.data2d == index) return d;
        throw new IllegalStateException();
    }

    @Override
    public String toString() {
        return name;
    }
}
