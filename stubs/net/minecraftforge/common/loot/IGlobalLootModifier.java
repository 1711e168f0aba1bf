// Stand-in for Forge's net.minecraftforge.common.loot.IGlobalLootModifier: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.common.loot;

import java.util.List;

import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public interface IGlobalLootModifier {
    // Conditions are taken as already-built objects (an array or a list); there is no JSON here.
    Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = new Codec<>() {
        @Override
        public LootItemCondition[] decode(Object input) {
            if (input instanceof LootItemCondition[] arr) return arr;
            if (input instanceof List<?> list) return list.toArray(new LootItemCondition[0]);
            throw new IllegalArgumentException("Not a list of loot conditions: " + input);
        }

        @Override
        public Object encode(LootItemCondition[] value) {
            return value;
        }
    };

    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

    Codec<? extends IGlobalLootModifier> codec();
}
