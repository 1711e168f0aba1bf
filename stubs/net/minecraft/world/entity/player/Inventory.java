// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> f_35974_ = emptyList(36);
    public final List<ItemStack> f_35975_ = emptyList(4);
    public final List<ItemStack> f_35976_ = emptyList(1);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    private static List<ItemStack> emptyList(int size) {
        ItemStack[] stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
        return Arrays.asList(stacks); // fixed size, settable, as NonNullList
    }

    /** The selected hotbar stack (main hand). */
    public ItemStack m_36056_() {
        return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    public int m_6643_() {
        return f_35974_.size() + f_35975_.size() + f_35976_.size();
    }

    public ItemStack m_8020_(int slot) {
        if (slot < f_35974_.size()) return f_35974_.get(slot);
        slot -= f_35974_.size();
        if (slot < f_35975_.size()) return f_35975_.get(slot);
        slot -= f_35975_.size();
        return slot < f_35976_.size() ? f_35976_.get(slot) : ItemStack.f_41583_;
    }

    public void m_6836_(int slot, ItemStack stack) {
        if (slot < f_35974_.size()) {
            f_35974_.set(slot, stack);
            return;
        }
        slot -= f_35974_.size();
        if (slot < f_35975_.size()) {
            f_35975_.set(slot, stack);
            return;
        }
        slot -= f_35975_.size();
        if (slot < f_35976_.size()) f_35976_.set(slot, stack);
    }

    public int m_36062_() {
        for (int i = 0; i < f_35974_.size(); ++i) {
            if (f_35974_.get(i).m_41619_()) return i;
        }
        return -1;
    }

    /** add: moves the stack into the first free main slot (stacks are not merged here); true when it went in. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int slot = m_36062_();
        if (slot < 0) return false;
        f_35974_.set(slot, stack.m_41777_());
        stack.m_41774_(stack.m_41613_());
        return true;
    }

    /** dropAll: every stack is dropped by the player and its slot emptied. */
    public void m_36071_() {
        for (List<ItemStack> list : List.of(f_35974_, f_35975_, f_35976_)) {
            for (int i = 0; i < list.size(); ++i) {
                ItemStack stack = list.get(i);
                if (!stack.m_41619_()) {
                    f_35978_.m_7197_(stack, true, false);
                    list.set(i, ItemStack.f_41583_);
                }
            }
        }
    }
}
