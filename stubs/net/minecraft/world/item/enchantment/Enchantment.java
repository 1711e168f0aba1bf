// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantment: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.item.enchantment;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;

import java.util.EnumMap;
import java.util.Map;

public abstract class Enchantment {
    private final EquipmentSlot[] slots;
    private final Rarity rarity;
    // category
    public final EnchantmentCategory f_44672_;
    private String descriptionId;

    protected Enchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        this.rarity = rarity;
        this.f_44672_ = category;
        this.slots = slots;
    }

    public enum Rarity {
        COMMON(10), UNCOMMON(5), RARE(2), VERY_RARE(1);

        private final int weight;

        Rarity(int weight) {
            this.weight = weight;
        }

        // getWeight
        public int m_44716_() {
            return weight;
        }
    }

    // getSlotItems: the entity's stacks in this enchantment's slots
    public Map<EquipmentSlot, ItemStack> m_44684_(LivingEntity entity) {
        Map<EquipmentSlot, ItemStack> map = new EnumMap<>(EquipmentSlot.class);
        for (EquipmentSlot slot : slots) {
            ItemStack stack = entity.m_6844_(slot);
            if (!stack.m_41619_()) map.put(slot, stack);
        }
        return map;
    }

    // getRarity
    public Rarity m_44699_() {
        return rarity;
    }

    // getMinLevel
    public int m_44702_() {
        return 1;
    }

    // getMaxLevel
    public int m_6586_() {
        return 1;
    }

    // getMinCost
    public int m_6183_(int level) {
        return 1 + level * 10;
    }

    // getMaxCost
    public int m_6175_(int level) {
        return m_6183_(level) + 5;
    }

    // getDamageBonus
    public float m_7335_(int level, MobType type) {
        return 0.0F;
    }

    // isCompatibleWith: both sides must accept
    public final boolean m_44695_(Enchantment other) {
        return m_5975_(other) && other.m_5975_(this);
    }

    // checkCompatibility
    protected boolean m_5975_(Enchantment other) {
        return this != other;
    }

    // getDescriptionId: "enchantment.<ns>.<path>" from the enchantment registry
    public String m_44704_() {
        if (descriptionId == null) {
            ResourceLocation key = BuiltInRegistries.f_256876_.m_7981_(this);
            if (key == null) return "enchantment.unregistered_sadface";
            descriptionId = "enchantment." + key.m_135827_() + "." + key.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    // getFullname: red for curses, gray otherwise, plus the level unless level and max level are both 1
    public Component m_44700_(int level) {
        MutableComponent name = Component.m_237115_(m_44704_());
        name.m_130940_(m_6589_() ? ChatFormatting.RED : ChatFormatting.GRAY);
        if (level != 1 || m_6586_() != 1) {
            name.m_130946_(" ").m_7220_(Component.m_237115_("enchantment.level." + level));
        }
        return name;
    }

    // canEnchant
    public boolean m_6081_(ItemStack stack) {
        return f_44672_.m_7454_(stack.m_41720_());
    }

    // isTreasureOnly
    public boolean m_6591_() {
        return false;
    }

    // isCurse
    public boolean m_6589_() {
        return false;
    }

    // isTradeable
    public boolean m_6594_() {
        return true;
    }

    // isDiscoverable
    public boolean m_6592_() {
        return true;
    }

    // Forge: whether the enchanting table may put it on this stack
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return f_44672_.m_7454_(stack.m_41720_());
    }

    // Forge: whether it may appear on enchanted books
    public boolean isAllowedOnBooks() {
        return true;
    }
}
