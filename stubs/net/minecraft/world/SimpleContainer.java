// Stand-in for Minecraft's net.minecraft.world.SimpleContainer: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

/** A fixed number of item slots, as a menu's own slots. */
public class SimpleContainer {
    private final ItemStack[] items;

    public SimpleContainer(int size) {
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.f_41583_);
    }

    // getContainerSize
    public int m_6643_() {
        return items.length;
    }

    // getItem
    public ItemStack m_8020_(int slot) {
        return items[slot];
    }

    // setItem
    public void m_6836_(int slot, ItemStack stack) {
        // Unlike the game's, this applies no count clamp and no change notice.
        items[slot] = stack;
    }

    // removeItemNoUpdate: takes the stack out, leaving the slot empty
    public ItemStack m_8016_(int slot) {
        ItemStack stack = items[slot];
        items[slot] = ItemStack.f_41583_;
        return stack;
    }
}
