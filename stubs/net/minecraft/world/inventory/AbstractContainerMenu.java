// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

/** An open container screen's server side: its id, its buttons and what happens when it closes. */
public abstract class AbstractContainerMenu {
    // containerId
    public final int f_38840_;

    protected AbstractContainerMenu(int containerId) {
        this.f_38840_ = containerId;
    }

    // clickMenuButton: a menu without buttons does nothing
    public boolean m_6366_(Player player, int id) {
        return false;
    }

    // removed: the player closed the menu
    public void m_6877_(Player player) {
    }
}
