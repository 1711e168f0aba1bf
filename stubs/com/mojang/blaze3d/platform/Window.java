// Stand-in for Minecraft (Blaze3D)'s com.mojang.blaze3d.platform.Window: a plain replacement so the mod builds and runs here, not the real code.
package com.mojang.blaze3d.platform;

/** A window without a display: framebuffer size and GUI scale, as vanilla computes them. */
public final class Window {
    private final int framebufferWidth;
    private final int framebufferHeight;
    private int guiScaledWidth;
    private int guiScaledHeight;

    public Window(int framebufferWidth, int framebufferHeight) {
        this.framebufferWidth = framebufferWidth;
        this.framebufferHeight = framebufferHeight;
        m_85378_(m_85385_(0, false));
    }

    /** Largest scale up to guiScale (0 = auto) that keeps at least 320x240 scaled pixels. */
    public int m_85385_(int guiScale, boolean forceUnicode) {
        int scale = 1;
        while (scale != guiScale && scale < framebufferWidth && scale < framebufferHeight
                && framebufferWidth / (scale + 1) >= 320 && framebufferHeight / (scale + 1) >= 240) {
            ++scale;
        }
        if (forceUnicode && scale % 2 != 0) {
            ++scale;
        }
        return scale;
    }

    /**
     * Vanilla also stores the scale itself; this stub keeps only the scaled size.
     */
    public void m_85378_(double scale) {
        int w = (int) (framebufferWidth / scale);
        this.guiScaledWidth = framebufferWidth / scale > w ? w + 1 : w;
        int h = (int) (framebufferHeight / scale);
        this.guiScaledHeight = framebufferHeight / scale > h ? h + 1 : h;
    }

    public int m_85445_() {
        return guiScaledWidth;
    }

    public int m_85446_() {
        return guiScaledHeight;
    }
}
