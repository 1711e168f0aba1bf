// Stand-in for Tetra's ItemModuleMajor: a plain replacement so the mod builds and runs here, not the real code.
package se.mickelus.tetra.module;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/** A major module of a modular item, in one slot; it reports the stack's enchantments as its own. */
public class ItemModuleMajor {
    private final String slot;

    public ItemModuleMajor(String slot) {
        this.slot = slot;
    }

    public String getSlot() {
        return slot;
    }

    public Map<Enchantment, Integer> getEnchantments(ItemStack itemStack) {
        return EnchantmentHelper.m_44831_(itemStack);
    }

    public Map<String, Integer> getEnchantmentsPrimitive(ItemStack itemStack) {
        Map<String, Integer> result = new LinkedHashMap<>();
        CompoundTag tag = itemStack.m_41783_();
        ListTag list = tag == null ? new ListTag() : tag.m_128437_("Enchantments", 10);
        for (int i = 0; i < list.size(); i++) {
            result.put(list.m_128728_(i).m_128461_("id"), list.m_128728_(i).m_128451_("lvl"));
        }
        return result;
    }
}
