// Stand-in for Iron's Spells 'n Spellbooks' DamageSources: a plain replacement so the mod builds and runs here, not the real code.
package io.redspace.ironsspellbooks.damage;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** The on-hit extras: a slow before the hit lands, one point of spell damage after. */
public class DamageSources {
    @SubscribeEvent
    public static void preHitEffects(LivingAttackEvent event) {
        event.getEntity().m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60));
    }

    @SubscribeEvent
    public static void postHitEffects(LivingHurtEvent event) {
        event.setAmount(event.getAmount() + 1);
    }
}
