// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_12317_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "entity.player.attack.sweep"));
}
