// Stand-in for Forge's net.minecraftforge.eventbus.api.EventPriority: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
