// Stand-in for Tetra's ItemEffectHandler: a plain replacement so the mod builds and runs here, not the real code.
package se.mickelus.tetra.effect;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** A modular item's on-hit effects; the stand-in's item has one, a one-second stun (Slowness IV). */
public class ItemEffectHandler {
    public static void applyHitEffects(ItemStack itemStack, LivingEntity target, LivingEntity attacker) {
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20, 3));
    }
}
