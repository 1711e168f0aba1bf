// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootTable: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.storage.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

// A table of plain entries: each roll yields a copy of every entry, then Forge's global loot modifiers change them.
public class LootTable {
    public static final LootTable f_79105_ = new LootTable();
    private final List<ItemStack> stacks = new ArrayList<>();

    public LootTable add(ItemStack stack) {
        if (this == f_79105_) throw new UnsupportedOperationException("The empty loot table stays empty");
        stacks.add(stack);
        return this;
    }

    // getRandomItems
    public ObjectArrayList<ItemStack> m_287195_(LootParams params) {
        ObjectArrayList<ItemStack> items = new ObjectArrayList<>();
        for (ItemStack stack : stacks) items.add(stack.m_41777_());
        return net.minecraftforge.common.ForgeHooks.modifyLoot(items, new LootContext());
    }
}
