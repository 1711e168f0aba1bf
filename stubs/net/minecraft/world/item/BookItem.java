// Stand-in for Minecraft's net.minecraft.world.item.BookItem: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.item;

/** A plain book: the enchanting table turns a single one into an enchanted book. */
public class BookItem extends Item {
    public BookItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean m_8120_(ItemStack stack) {
        return stack.m_41613_() == 1;
    }

    @Override
    public int m_6473_() {
        return 1;
    }
}
