// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootTable: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.storage.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

// A table of plain entries: each roll yields a copy of every entry whose condition (if any) holds,
// then Forge's global loot modifiers change them.
public class LootTable {
    public static final LootTable f_79105_ = new LootTable();
    private final List<ItemStack> stacks = new ArrayList<>();
    private final List<LootItemCondition> conditions = new ArrayList<>();

    public LootTable add(ItemStack stack) {
        return add(stack, null);
    }

    public LootTable add(ItemStack stack, LootItemCondition condition) {
        if (this == f_79105_) throw new UnsupportedOperationException("The empty loot table stays empty");
        stacks.add(stack);
        conditions.add(condition);
        return this;
    }

    // getRandomItems(LootParams)
    public ObjectArrayList<ItemStack> m_287195_(LootParams params) {
        return m_230922_(new LootContext(params, params.getLevel().f_46441_));
    }

    // getRandomItems(LootContext)
    public ObjectArrayList<ItemStack> m_230922_(LootContext context) {
        ObjectArrayList<ItemStack> items = new ObjectArrayList<>();
        for (int i = 0; i < stacks.size(); i++) {
            LootItemCondition condition = conditions.get(i);
            if (condition == null || condition.test(context)) items.add(stacks.get(i).m_41777_());
        }
        return net.minecraftforge.common.ForgeHooks.modifyLoot(items, context);
    }
}
