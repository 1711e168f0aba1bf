// Stand-in for Tetra's ItemEffectHandler: a plain replacement so the mod builds and runs here, not the real code.
package se.mickelus.tetra.effect;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** A modular item's on-hit effects; here its one effect is a stun (Slowness IV) of the seconds its "stun" tag holds. */
public class ItemEffectHandler {
    public static void applyHitEffects(ItemStack itemStack, LivingEntity target, LivingEntity attacker) {
        int stun = itemStack.m_41783_() == null ? 0 : itemStack.m_41783_().m_128451_("stun");
        if (stun > 0) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20 * stun, 3));
        }
    }
}
