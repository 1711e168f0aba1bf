// Stand-in for TaCZ's com.tacz.guns.client.gui.overlay.InteractKeyTextOverlay: a plain replacement so the mod builds and runs here, not the real code.
package com.tacz.guns.client.gui.overlay;

import com.tacz.guns.config.util.InteractKeyConfigRead;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/** The hint beside the crosshair that the interact key works on the block or entity it rests on. */
public class InteractKeyTextOverlay {
    public void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        boolean usable = mc.f_91077_ instanceof BlockHitResult block
                ? mc.f_91073_ != null && InteractKeyConfigRead.canInteractBlock(mc.f_91073_.m_8055_(block.m_82425_()))
                : mc.f_91077_ instanceof EntityHitResult entity && InteractKeyConfigRead.canInteractEntity(entity.m_82443_());
        if (usable) {
            graphics.m_280488_(mc.f_91062_, "Interact", width / 2 + 8, height / 2 + 8, 0xFFFFFF);
        }
    }
}
