// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11841_ = register("item.crossbow.loading_end");
    public static final SoundEvent f_11842_ = register("item.crossbow.loading_middle");
    public static final SoundEvent f_11843_ = register("item.crossbow.loading_start");
    public static final SoundEvent f_11844_ = register("item.crossbow.quick_charge_1");
    public static final SoundEvent f_11845_ = register("item.crossbow.quick_charge_2");
    public static final SoundEvent f_11846_ = register("item.crossbow.quick_charge_3");
    public static final SoundEvent f_12317_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "entity.player.attack.sweep"));
    public static final SoundEvent f_12344_ = register("entity.sheep.shear");

    /**
     * The game's register also adds each event to the sound event registry. This one only builds
     * the SoundEvent, so nothing is registered.
     */
    private static SoundEvent register(String name) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", name));
    }
}
