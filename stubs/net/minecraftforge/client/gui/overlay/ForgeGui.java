// Stand-in for Forge's net.minecraftforge.client.gui.overlay.ForgeGui: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ForgeGui {
    private static final Logger LOGGER = LogManager.getLogger();

    private final Minecraft minecraft;
    // overlayMessageString: the action-bar text
    public Component f_92990_;

    public ForgeGui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    // setOverlayMessage (Gui)
    public void m_93063_(Component message, boolean animateColor) {
        // animateColor is ignored and no display timer starts, unlike vanilla Gui.
        this.f_92990_ = message;
    }

    /**
     * Renders the HUD as Forge does: each overlay in order, then RenderGuiOverlayEvent.Post for it on the Forge bus.
     * The overlays themselves draw nothing here. Like Forge, an overlay's failure is logged, not thrown.
     */
    public void m_280421_(GuiGraphics guiGraphics, float partialTick) {
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
            try {
                MinecraftForge.EVENT_BUS.post(
                        new RenderGuiOverlayEvent.Post(minecraft.m_91268_(), guiGraphics, partialTick, overlay.type()));
            } catch (Exception e) {
                LOGGER.error("Error rendering overlay '{}'", overlay.id(), e);
            }
        }
    }
}
