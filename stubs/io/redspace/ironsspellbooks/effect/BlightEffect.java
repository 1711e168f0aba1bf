// Stand-in for Iron's Spells 'n Spellbooks' BlightEffect: a plain replacement so the mod builds and runs here, not the real code.
package io.redspace.ironsspellbooks.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Blight: a blighted entity takes one more point of damage per level. */
public class BlightEffect extends MobEffect {
    public static final BlightEffect BLIGHT = new BlightEffect();

    static {
        BuiltInRegistries.f_256974_.register(new ResourceLocation("irons_spellbooks", "blight"), BLIGHT);
    }

    private BlightEffect() {
        super(MobEffectCategory.HARMFUL, 0x2f3524);
    }

    @SubscribeEvent
    public static void increaseDamage(LivingDamageEvent event) {
        var blight = event.getEntity().m_21124_(BLIGHT);
        if (blight != null) event.setAmount(event.getAmount() + blight.m_19564_() + 1);
    }
}
