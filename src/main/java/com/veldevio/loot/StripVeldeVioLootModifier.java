package com.veldevio.loot;

import com.veldevio.config.VeldeVioConfig;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Iterator;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

import org.jetbrains.annotations.NotNull;

/**
 * 全局战利品修改器
 *
 * 扫描生成的附魔书和附魔装备，移除命名空间为 {@code veldevio} 的附魔。
 */
public class StripVeldeVioLootModifier extends LootModifier {

    /**
     * Only the shared loot conditions are read and written; the modifier has no fields of its own,
     * so its JSON needs nothing beyond "conditions".
     */
    public static final Codec<StripVeldeVioLootModifier> CODEC = RecordCodecBuilder.create(inst ->
            codecStart(inst).apply(inst, StripVeldeVioLootModifier::new));

    public StripVeldeVioLootModifier(LootItemCondition[] conditionsIn) {
        super(conditionsIn);
    }

    @NotNull
    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        if (!VeldeVioConfig.RESTRICT_LOOT_TABLES.get()) return generatedLoot;
        // Each stack is changed in place. The list keeps its size and order, so no item is
        // dropped, only enchantments are.
        for (ItemStack stack : generatedLoot) {
            stripVeldeVio(stack);
        }
        return generatedLoot;
    }

    /**
     * 从 ItemStack 的附魔中移除所有 veldevio:* 附魔。
     * 附魔书的 StoredEnchantments 同样处理。
     */
    private static void stripVeldeVio(ItemStack stack) {
        if (stack.m_41619_()) return;

        Map<Enchantment, Integer> enchants = EnchantmentHelper.m_44831_(stack);
        boolean removed = false;

        // Entries are removed through the iterator, so the map is not changed behind the loop's
        // back.
        Iterator<Map.Entry<Enchantment, Integer>> it = enchants.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Enchantment, Integer> entry = it.next();
            String key = BuiltInRegistries.f_256876_.m_7981_(entry.getKey()).toString();
            // Matching the namespace prefix covers every enchantment registered under veldevio,
            // including ones added later.
            if (key.startsWith("veldevio:")) {
                it.remove();
                removed = true;
            }
        }

        // The enchantments are written back only when something was removed, so untouched stacks
        // keep their NBT exactly as it was. A book's StoredEnchantments is dropped first, because
        // setEnchantments only adds to that list.
        if (removed) {
            stack.m_41749_("StoredEnchantments");
            EnchantmentHelper.m_44865_(enchants, stack);
        }
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
