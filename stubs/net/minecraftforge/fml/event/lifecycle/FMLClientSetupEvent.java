// Stand-in for Forge's net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
    public FMLClientSetupEvent() {}
}
