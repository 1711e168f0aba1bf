// Stand-in for Minecraft's net.minecraft.client.renderer.texture.OverlayTexture: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int f_118083_ = m_118093_(0, 10);

    public static int m_118093_(int u, int v) {
        return u | v << 16;
    }
}
