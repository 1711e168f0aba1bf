// Stand-in for Forge's net.minecraftforge.client.gui.overlay.NamedGuiOverlay: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.client.gui.overlay;

/**
 * Forge's also holds the IGuiOverlay.
 */
public record NamedGuiOverlay(net.minecraft.resources.ResourceLocation id)  {
}
