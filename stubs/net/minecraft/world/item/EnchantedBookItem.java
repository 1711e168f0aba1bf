// Stand-in for Minecraft's net.minecraft.world.item.EnchantedBookItem: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

/** Enchanted books keep their enchantments in the StoredEnchantments list of {id, lvl}. */
public class EnchantedBookItem extends Item {
    private static final String TAG_STORED_ENCHANTMENTS = "StoredEnchantments";

    public EnchantedBookItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean m_8120_(ItemStack stack) {
        return false;
    }

    // getEnchantments
    public static ListTag m_41163_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null ? tag.m_128437_(TAG_STORED_ENCHANTMENTS, 10) : new ListTag();
    }

    // addEnchantment: adds the entry, or raises the stored level of the same enchantment
    public static void m_41153_(ItemStack stack, EnchantmentInstance instance) {
        ListTag list = m_41163_(stack);
        ResourceLocation id = EnchantmentHelper.m_182432_(instance.f_44947_);
        boolean found = false;
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation entryId = EnchantmentHelper.m_182446_(entry);
            if (entryId != null && entryId.equals(id)) {
                if (EnchantmentHelper.m_182438_(entry) < instance.f_44948_) {
                    EnchantmentHelper.m_182440_(entry, instance.f_44948_);
                }
                found = true;
                break;
            }
        }
        if (!found) {
            list.add(EnchantmentHelper.m_182443_(id, instance.f_44948_));
        }
        stack.m_41784_().m_128365_(TAG_STORED_ENCHANTMENTS, list);
    }

    // createForEnchantment
    public static ItemStack m_41161_(EnchantmentInstance instance) {
        ItemStack stack = new ItemStack(Items.f_42690_);
        m_41153_(stack, instance);
        return stack;
    }
}
