// Stand-in for Forge's net.minecraftforge.client.gui.overlay.VanillaGuiOverlay: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** The vanilla overlays the mod draws after, in Forge's render order. */
public enum VanillaGuiOverlay {
    HOTBAR("hotbar"),
    FOOD_LEVEL("food_level");

    private final ResourceLocation id;
    private final NamedGuiOverlay type;

    VanillaGuiOverlay(String id) {
        this.id = new ResourceLocation("minecraft", id);
        this.type = new NamedGuiOverlay(this.id);
    }

    public ResourceLocation id() {
        return id;
    }

    public NamedGuiOverlay type() {
        return type;
    }
}
