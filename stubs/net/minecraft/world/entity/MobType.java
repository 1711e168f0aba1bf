// Stand-in for Minecraft's net.minecraft.world.entity.MobType: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.entity;

public class MobType {
    public static final MobType f_21640_ = new MobType();
    public static final MobType f_21641_ = new MobType();
}
