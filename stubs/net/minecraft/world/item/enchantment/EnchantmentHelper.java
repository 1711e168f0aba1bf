// Stand-in for Minecraft's net.minecraft.world.item.enchantment.EnchantmentHelper: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads and writes the {id, lvl} lists: "Enchantments" on items, "StoredEnchantments" on enchanted books. */
public class EnchantmentHelper {
    // storeEnchantment
    public static CompoundTag m_182443_(ResourceLocation id, int level) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", String.valueOf(id));
        tag.m_128376_("lvl", (short) level);
        return tag;
    }

    // setEnchantmentLevel
    public static void m_182440_(CompoundTag tag, int level) {
        tag.m_128376_("lvl", (short) level);
    }

    // getEnchantmentLevel(CompoundTag)
    public static int m_182438_(CompoundTag tag) {
        return Math.max(0, Math.min(255, tag.m_128451_("lvl")));
    }

    // getEnchantmentId(CompoundTag): null when the id does not parse
    public static ResourceLocation m_182446_(CompoundTag tag) {
        return ResourceLocation.m_135820_(tag.m_128461_("id"));
    }

    // getEnchantmentId(Enchantment)
    public static ResourceLocation m_182432_(Enchantment enchantment) {
        return BuiltInRegistries.f_256876_.m_7981_(enchantment);
    }

    // getItemEnchantmentLevel: the level in the stack's "Enchantments" list (not StoredEnchantments)
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        if (stack.m_41619_()) return 0;
        ResourceLocation id = m_182432_(enchantment);
        ListTag list = stack.m_41785_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation entryId = m_182446_(entry);
            if (entryId != null && entryId.equals(id)) return m_182438_(entry);
        }
        return 0;
    }

    // getEnchantments: a mutable map, from StoredEnchantments for enchanted books, Enchantments otherwise
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        ListTag list = stack.m_150930_(Items.f_42690_) ? EnchantedBookItem.m_41163_(stack) : stack.m_41785_();
        return m_44882_(list);
    }

    // deserializeEnchantments: unknown ids are skipped
    public static Map<Enchantment, Integer> m_44882_(ListTag list) {
        Map<Enchantment, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation id = m_182446_(entry);
            Enchantment enchantment = id == null ? null : BuiltInRegistries.f_256876_.m_7745_(id);
            if (enchantment != null) map.put(enchantment, m_182438_(entry));
        }
        return map;
    }

    // setEnchantments: items get "Enchantments" replaced (removed when the map is empty); enchanted books
    // get each entry added to or raised in StoredEnchantments, as in the game
    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListTag list = new ListTag();
        boolean book = stack.m_150930_(Items.f_42690_);
        for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
            Enchantment enchantment = entry.getKey();
            if (enchantment == null) continue;
            int level = entry.getValue();
            list.add(m_182443_(m_182432_(enchantment), level));
            if (book) EnchantedBookItem.m_41153_(stack, new EnchantmentInstance(enchantment, level));
        }
        if (list.isEmpty()) {
            stack.m_41749_("Enchantments");
        } else if (!book) {
            stack.m_41784_().m_128365_("Enchantments", list);
        }
    }

    // getDamageBonus: the sum of each enchantment's bonus against the mob type
    public static float m_44833_(ItemStack stack, MobType type) {
        float bonus = 0.0F;
        if (stack.m_41619_()) return bonus;
        for (Map.Entry<Enchantment, Integer> entry : m_44882_(stack.m_41785_()).entrySet()) {
            bonus += entry.getKey().m_7335_(entry.getValue(), type);
        }
        return bonus;
    }

    // getEnchantmentLevel(Enchantment, LivingEntity): the highest level over the enchantment's slots
    public static int m_44836_(Enchantment enchantment, LivingEntity entity) {
        int best = 0;
        for (ItemStack stack : enchantment.m_44684_(entity).values()) {
            best = Math.max(best, m_44843_(enchantment, stack));
        }
        return best;
    }

    // enchantItem: a book becomes an enchanted book holding the picks; other stacks are enchanted in place
    public static ItemStack m_220292_(RandomSource random, ItemStack stack, int level, boolean allowTreasure) {
        List<EnchantmentInstance> picks = m_220297_(random, stack, level, allowTreasure);
        boolean book = stack.m_150930_(Items.f_42517_);
        if (book) stack = new ItemStack(Items.f_42690_);
        for (EnchantmentInstance pick : picks) {
            if (book) {
                EnchantedBookItem.m_41153_(stack, pick);
            } else {
                stack.m_41663_(pick.f_44947_, pick.f_44948_);
            }
        }
        return stack;
    }

    // selectEnchantment
    public static List<EnchantmentInstance> m_220297_(RandomSource random, ItemStack stack, int level,
                                                      boolean allowTreasure) {
        List<EnchantmentInstance> picks = new ArrayList<>();
        int value = stack.m_41720_().m_6473_();
        if (value <= 0) return picks;
        level += 1 + random.m_188503_(value / 4 + 1) + random.m_188503_(value / 4 + 1);
        float spread = (random.m_188501_() + random.m_188501_() - 1.0F) * 0.15F;
        level = Math.max(1, Math.round(level + level * spread));
        List<EnchantmentInstance> candidates = m_44817_(level, stack, allowTreasure);
        if (candidates.isEmpty()) return picks;
        picks.add(weightedPick(random, candidates));
        while (random.m_188503_(50) <= level) {
            Enchantment last = picks.get(picks.size() - 1).f_44947_;
            candidates.removeIf(c -> !last.m_44695_(c.f_44947_));
            if (candidates.isEmpty()) break;
            picks.add(weightedPick(random, candidates));
            level /= 2;
        }
        return picks;
    }

    private static EnchantmentInstance weightedPick(RandomSource random, List<EnchantmentInstance> list) {
        int total = 0;
        for (EnchantmentInstance e : list) total += e.weight();
        int roll = random.m_188503_(total);
        for (EnchantmentInstance e : list) {
            roll -= e.weight();
            if (roll < 0) return e;
        }
        return list.get(list.size() - 1);
    }

    // getAvailableEnchantmentResults: for each registered enchantment the table may give, the highest
    // level whose cost range holds the power
    public static List<EnchantmentInstance> m_44817_(int power, ItemStack stack, boolean allowTreasure) {
        List<EnchantmentInstance> list = new ArrayList<>();
        boolean book = stack.m_150930_(Items.f_42517_);
        for (Enchantment enchantment : BuiltInRegistries.f_256876_) {
            if (enchantment.m_6591_() && !allowTreasure || !enchantment.m_6592_()
                    || !enchantment.canApplyAtEnchantingTable(stack) && !(book && enchantment.isAllowedOnBooks())) {
                continue;
            }
            for (int level = enchantment.m_6586_(); level > enchantment.m_44702_() - 1; level--) {
                if (power >= enchantment.m_6183_(level) && power <= enchantment.m_6175_(level)) {
                    list.add(new EnchantmentInstance(enchantment, level));
                    break;
                }
            }
        }
        return list;
    }
}
