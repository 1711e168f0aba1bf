// Stand-in for Forge's net.minecraftforge.common.MinecraftForge: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    public static final IEventBus EVENT_BUS = new EventBus();
}
