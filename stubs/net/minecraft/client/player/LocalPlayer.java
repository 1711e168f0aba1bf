// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft f_108619_;
    public Input f_108618_ = new Input();

    public LocalPlayer(Minecraft minecraft, ClientLevel level, String name) {
        super(level, name);
        this.f_108619_ = minecraft;
    }

    /** aiStep: using an item while not riding slows the movement input to 0.2 of itself, then the living part. */
    @Override
    public void m_8107_() {
        // Vanilla ticks the input before this slowdown; this stub does not.
        if (m_6117_() && !m_20159_()) {
            f_108618_.f_108566_ *= 0.2F;
            f_108618_.f_108567_ *= 0.2F;
        }
        super.m_8107_();
    }
}
