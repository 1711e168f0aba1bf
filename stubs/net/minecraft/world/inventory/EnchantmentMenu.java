// Stand-in for Minecraft's net.minecraft.world.inventory.EnchantmentMenu: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

/** The enchanting table's menu; the mod only tests for its class. */
public class EnchantmentMenu extends AbstractContainerMenu {
    public EnchantmentMenu(int containerId, Inventory playerInventory) {
        super(containerId);
    }
}
