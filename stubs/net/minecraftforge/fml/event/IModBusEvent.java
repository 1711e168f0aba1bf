// Stand-in for Forge's net.minecraftforge.fml.event.IModBusEvent: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.fml.event;

public interface IModBusEvent {
}
