// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component f_96539_;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }
}
