// Stand-in for Minecraft's net.minecraft.world.MenuProvider: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** What opens a menu (a block's screen); its display name is left out here. */
@FunctionalInterface
public interface MenuProvider {
    // createMenu
    AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player);
}
