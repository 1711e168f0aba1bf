/*
 * Applies one HEAD hook to the hurt(LivingHurtEvent) handler of each of the fourteen listed WTC
 * event classes. That handler is skipped whenever
 * DamageSourceHelper.shouldSuppressExternalDamageTriggers returns true for the event's damage
 * source and hurt entity.
 */
package com.veldevio.mixin.wtc;

import com.veldevio.util.DamageSourceHelper;

import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = {
        "com.inolia_zaicek.wizard_terra_cuiros.Event.HurtEvent",
        "com.inolia_zaicek.wizard_terra_cuiros.Event.TerraHurtEvent",
        "com.inolia_zaicek.wizard_terra_cuiros.Event.Tacz.TaczHurtEvent",
        "com.inolia_zaicek.wizard_terra_cuiros.Event.CGM.CGMHurtEvent",
        "com.inolia_zaicek.wizard_terra_cuiros.Event.Iron.IronHurtEvent",
        "com.inolia_zaicek.wizard_terra_cuiros.Event.Iron.AFHurtEvent",
        "com.inolia_zaicek.wizard_terra_cuiros.Event.Iron.FEHurtEvent",
        "com.inolia_zaicek.wizard_terra_cuiros.Event.Iron.GTBCHurtEvent",
        "com.inolia_zaicek.wizard_terra_cuiros.Event.Iron.TOHurtEvent",
        "com.inolia_zaicek.wizard_terra_cuiros.Event.Ars.ArsHurtEvent",
        "com.inolia_zaicek.wizard_terra_cuiros.Event.Goety.GoetyHurtEvent",
        "com.inolia_zaicek.wizard_terra_cuiros.Event.Malum.MalumHurtEvent",
        "com.inolia_zaicek.wizard_terra_cuiros.Event.MusketMod.MusketModHurtEvent",
        "com.inolia_zaicek.wizard_terra_cuiros.Event.SuperBWarfare.SBWHurtEvent"
}, remap = false)
public abstract class WTCHurtEventMixin {

    // With @Pseudo and require = 0, a listed class that is absent or lacks a matching hurt method
    // is passed over without failing the others. A static handler only matches static hurt
    // methods.
    @Inject(method = "hurt", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private static void ren_ying$suppressWtcExternalTriggers(LivingHurtEvent event, CallbackInfo ci) {
        // Cancelling only returns early from the WTC handler; the LivingHurtEvent itself is not
        // cancelled, so the damage and any other listeners are not affected by this hook.
        if (DamageSourceHelper.shouldSuppressExternalDamageTriggers(event.getSource(), event.getEntity())) {
            ci.cancel();
        }
    }
}
