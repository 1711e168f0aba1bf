/*
 * Registers a static level-tick listener on the veldevio event bus that does nothing with the
 * events it receives.
 */
package com.veldevio.event;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "veldevio")
public class VoidAnomalyHandler {

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // no-op 占位
    }
}
