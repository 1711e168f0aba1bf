// Stand-in for Wizard Terra Curios' HurtEvent: a plain replacement so the mod builds and runs here, not the real code.
package com.inolia_zaicek.wizard_terra_cuiros.Event;

import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** The curios' bonus on every hit: one more point of damage. */
public class HurtEvent {
    @SubscribeEvent
    public static void hurt(LivingHurtEvent event) {
        event.setAmount(event.getAmount() + 1);
    }
}
