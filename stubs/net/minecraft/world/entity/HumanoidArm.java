// Stand-in for Minecraft's net.minecraft.world.entity.HumanoidArm: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT,
    RIGHT;

    // getOpposite
    public HumanoidArm m_20828_() {
        return this == LEFT ? RIGHT : LEFT;
    }
}
