// Stand-in for Minecraft's net.minecraft.world.inventory.EnchantmentMenu: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

/**
 * The enchanting table's menu: an item slot and a lapis slot, three buttons. The stand-in has no bookshelf blocks,
 * so the table counts as surrounded by 15; lapis and experience are not charged here.
 */
public class EnchantmentMenu extends AbstractContainerMenu {
    private static final int BOOKSHELVES = 15;
    // enchantSlots
    public final SimpleContainer f_39449_ = new SimpleContainer(2);
    // random
    private final RandomSource f_39451_ = RandomSource.m_216327_();

    public EnchantmentMenu(int containerId, Inventory playerInventory) {
        super(containerId);
    }

    /** clickMenuButton: the item gets the enchantments the game picks for button id (0-2) at its level cost. */
    @Override
    public boolean m_6366_(Player player, int id) {
        ItemStack stack = f_39449_.m_8020_(0);
        if (id < 0 || id > 2 || stack.m_41619_() || !stack.m_41792_()) return false;
        // Drawn anew per click, unlike the game's per-player seed. With 15 shelves base runs 8 to
        // 30, so button 2 always costs 30.
        int base = f_39451_.m_188503_(8) + 1 + (BOOKSHELVES >> 1) + f_39451_.m_188503_(BOOKSHELVES + 1);
        int cost = id == 0 ? Math.max(base / 3, 1) : id == 1 ? base * 2 / 3 + 1 : Math.max(base, BOOKSHELVES * 2);
        List<EnchantmentInstance> picks = EnchantmentHelper.m_220297_(f_39451_, stack, cost, false);
        if (picks.isEmpty()) return false;
        boolean book = stack.m_150930_(Items.f_42517_);
        if (book) {
            if (picks.size() > 1) picks.remove(f_39451_.m_188503_(picks.size()));
            stack = new ItemStack(Items.f_42690_);
            f_39449_.m_6836_(0, stack);
        }
        for (EnchantmentInstance pick : picks) {
            if (book) EnchantedBookItem.m_41153_(stack, pick); else stack.m_41663_(pick.f_44947_, pick.f_44948_);
        }
        return true;
    }

    /** removed: the table's items go back into the player's inventory, or are dropped when it is full. */
    @Override
    public void m_6877_(Player player) {
        for (int i = 0; i < f_39449_.m_6643_(); i++) {
            ItemStack stack = f_39449_.m_8016_(i);
            if (!stack.m_41619_() && !player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
        }
    }
}
