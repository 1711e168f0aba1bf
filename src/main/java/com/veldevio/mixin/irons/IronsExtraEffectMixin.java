/*
 * Shares two head injections across four Iron's Spellbooks effect classes, cancelling the targeted
 * handler when DamageSourceHelper.shouldSuppressExternalDamageTriggers accepts the event's source
 * and entity. Because require = 0, a listed method name that does not exist in one of the classes
 * is skipped instead of failing the load, and @Pseudo covers a class that is absent.
 */
package com.veldevio.mixin.irons;

import com.veldevio.util.DamageSourceHelper;

import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = {
        "io.redspace.ironsspellbooks.effect.EchoingStrikesEffect",
        "io.redspace.ironsspellbooks.effect.TrueInvisibilityEffect",
        "io.redspace.ironsspellbooks.effect.BlightEffect",
        "io.redspace.ironsspellbooks.effect.OakskinEffect"
}, remap = false)
public abstract class IronsExtraEffectMixin {

    @Inject(method = { "createEcho", "onDealDamage", "reduceDamageOutput", "reduceDamage" }, at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void ren_ying$suppressLivingHurtEffects(LivingHurtEvent event, CallbackInfo ci) {
        if (DamageSourceHelper.shouldSuppressExternalDamageTriggers(event.getSource(), event.getEntity())) {
            ci.cancel();
        }
    }

    // increaseDamage takes a LivingDamageEvent, so it needs its own handler signature; the check
    // is unchanged.
    @Inject(method = "increaseDamage", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void ren_ying$suppressLivingDamageEffects(LivingDamageEvent event, CallbackInfo ci) {
        if (DamageSourceHelper.shouldSuppressExternalDamageTriggers(event.getSource(), event.getEntity())) {
            ci.cancel();
        }
    }
}
