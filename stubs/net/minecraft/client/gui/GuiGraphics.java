// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;

/** Keeps every string drawn, with its position, colour and shadow flag, so it can be read back. */
public class GuiGraphics {
    public record DrawnString(String text, int x, int y, int color, boolean shadow) {}

    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final List<DrawnString> drawnStrings = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) {
            return 0;
        }
        // The string is only recorded; unlike vanilla, nothing is drawn into the buffer source.
        drawnStrings.add(new DrawnString(text, x, y, color, shadow));
        // Like Font.drawInBatch: the x after the text, one more with a shadow.
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        return m_280056_(font, text, x, y, color, true);
    }

    /** The strings drawn so far, in order. */
    public List<DrawnString> drawnStrings() {
        return drawnStrings;
    }
}
