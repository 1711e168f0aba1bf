// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.inventory;

/** An open container screen's server side; the stand-in keeps only its id. */
public abstract class AbstractContainerMenu {
    // containerId
    public final int f_38840_;

    protected AbstractContainerMenu(int containerId) {
        this.f_38840_ = containerId;
    }
}
