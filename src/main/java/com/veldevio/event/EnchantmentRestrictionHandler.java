/*
 * Handles anvil updates for the veldevio enchantments. onAnvilUpdate first runs the level limiter
 * on both inputs. It then cancels the event when the right slot holds one of the listed tomes with
 * a veldevio enchantment and the config switch is on. When the right item is an enchanted book, it
 * reads the book's enchantments, falling back to the StoredEnchantments tag. It merges each
 * applicable, compatible one into a copy of the left item and sets that copy as the output at a
 * cost of 1. The helpers share one lazily built list of veldevio enchantments, and the tome check
 * matches registry ids against a fixed set.
 */
package com.veldevio.event;

import com.veldevio.VeldeVioMod;
import com.veldevio.compat.tacz.TaczRangedEnchantmentHelper;
import com.veldevio.config.VeldeVioConfig;
import com.veldevio.util.VeldeVioEnchantmentLevelLimiter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 附魔限制处理器
 *
 * 功能：
 *   1. 阻止铁砧使用含 veldevio 附魔的神化宝典（受配置开关控制）
 *   2. 右侧为附魔书时，把书上的附魔合并到左侧物品的副本上并设置输出
 */
@Mod.EventBusSubscriber(modid = "veldevio")
public class EnchantmentRestrictionHandler {

    // veldevio 附魔列表（延迟初始化）
    private static volatile List<Enchantment> veldeVioEnchantments = null;

    /**
     * The list is built on the first call instead of at class load, so the get() calls on the
     * mod's registry objects run only once a handler first asks; later calls return the stored
     * list.
     */
    private static List<Enchantment> getVeldeVioEnchantments() {
        if (veldeVioEnchantments == null) {
            veldeVioEnchantments = List.of(
                    VeldeVioMod.SHADOW_BLADE.get(),
                    VeldeVioMod.MULTI_STRIKE.get(),
                    VeldeVioMod.MULTI_SHOT.get(),
                    VeldeVioMod.SPLIT_FLIGHT.get(),
                    VeldeVioMod.TRUTH_WHISPER.get(),
                    VeldeVioMod.SWORD_WIND_PRIME.get(),
                    VeldeVioMod.THUNDER_FIRE_PRIME.get(),
                    VeldeVioMod.FLAME_STORM_PRIME.get(),
                    VeldeVioMod.RUSH.get(),
                    VeldeVioMod.LETHAL_STRIKE.get(),
                    VeldeVioMod.CRESCENDO.get(),
                    VeldeVioMod.WEAKNESS_SENSE.get(),
                    VeldeVioMod.CRIPPLING_ASSAULT.get(),
                    VeldeVioMod.THERMAL_SUIT.get(),
                    VeldeVioMod.TEMPERED_SKIN.get(),
                    VeldeVioMod.SUMMONER_WRATH.get(),
                    VeldeVioMod.VOID_GRASP.get(),
                    VeldeVioMod.VILE_ACCELERATION.get(),
                    VeldeVioMod.SPEED_TRIGGER.get(),
                    VeldeVioMod.VIGILANTE_FERVOR.get(),
                    VeldeVioMod.PRIMED_SHRED.get(),
                    VeldeVioMod.SERRATION.get(),
                    VeldeVioMod.HEAVY_CALIBER.get(),
                    VeldeVioMod.SEMI_RIFLE_CANNONADE.get(),
                    VeldeVioMod.SPECTRAL_SERRATION.get(),
                    VeldeVioMod.LOKI_INVISIBILITY.get(),
                    VeldeVioMod.PRIMED_MAGAZINE_WARP.get(),
                    VeldeVioMod.PRIMED_FAST_HANDS.get(),
                    VeldeVioMod.PRIMED_CHAMBER.get(),
                    VeldeVioMod.ABUNDANT_MUNITIONS.get(),
                    VeldeVioMod.PRIMARY_CROSSHAIR.get(),
                    VeldeVioMod.BOW_CROSSBOW_AUTO_FIRE.get(),
                    VeldeVioMod.DAEDALUS_STORMBOW.get()
            );
        }
        return veldeVioEnchantments;
    }

    // 检查物品是否含有任何 veldevio 附魔
    public static boolean hasVeldeVioEnchantment(ItemStack stack) {
        if (stack.m_41619_()) return false;
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(stack);
        // Returns true on the first listed enchantment found. It checks any item, not only books,
        // which is why rule 1 can use it on tomes.
        for (Enchantment ench : getVeldeVioEnchantments()) {
            if (enchantments.containsKey(ench)) return true;
        }
        return false;
    }

    // 神化宝典物品 ID 列表
    private static final Set<String> APOTHEOSIS_TOME_IDS = Set.of(
            // Apotheosis 基础宝典
            "apotheosis:helmet_tome",
            "apotheosis:chestplate_tome",
            "apotheosis:leggings_tome",
            "apotheosis:boots_tome",
            "apotheosis:weapon_tome",
            "apotheosis:bow_tome",
            "apotheosis:fishing_tome",
            "apotheosis:pickaxe_tome",
            "apotheosis:other_tome"
    );

    // 检查物品是否为神化宝典（通过物品 ID 判断）
    public static boolean isApotheosisTome(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // Compares the item's registry id as a full namespace:path string, so only the nine listed
        // ids match and other items from the same namespace do not.
        return APOTHEOSIS_TOME_IDS.contains(
                BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString()
        );
    }

    // 检查附魔书是否含有 veldevio 附魔
    private static boolean hasVeldeVioBookEnchantment(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // 只检查附魔书，不检查普通装备
        if (!(stack.m_41720_() instanceof EnchantedBookItem)) return false;
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(stack);
        for (Enchantment ench : getVeldeVioEnchantments()) {
            if (enchantments.containsKey(ench)) return true;
        }
        return false;
    }

    // 获取物品上含有的 veldevio 附魔及其等级
    private static List<Map.Entry<Enchantment, Integer>> getVeldeVioBookEnchantments(ItemStack stack) {
        // Entries come out in the order of the veldevio list, not the item's own order; an empty
        // stack gives an empty list.
        List<Map.Entry<Enchantment, Integer>> result = new ArrayList<>();
        if (stack.m_41619_()) return result;
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(stack);
        for (Enchantment ench : getVeldeVioEnchantments()) {
            if (enchantments.containsKey(ench)) {
                result.add(Map.entry(ench, enchantments.get(ench)));
            }
        }
        return result;
    }

    @SubscribeEvent
    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();
        if (left.m_41619_() || right.m_41619_()) return;

        // Both inputs go through the level limiter before any rule runs, so the tome check and the
        // merge both see the limited levels.
        VeldeVioEnchantmentLevelLimiter.clampStack(left);
        VeldeVioEnchantmentLevelLimiter.clampStack(right);

        // 规则1：阻止铁砧使用含 veldevio 附魔的神化宝典
        if (isApotheosisTome(right)) {
            // With the config switch off, or with a tome that has no veldevio enchantment, the
            // pair is not cancelled and continues to the book check below.
            if (VeldeVioConfig.RESTRICT_APOTHEOSIS_TOMES.get()) {
                if (hasVeldeVioEnchantment(right)) {
                    VeldeVioMod.LOGGER.debug(
                            "[附魔限制] 阻止铁砧使用含 veldevio 附魔的神化宝典: {}", right
                    );
                    event.setCanceled(true);
                    return;
                }
            }
        }

        // 规则2：右侧为附魔书（EnchantedBookItem 或原版附魔书）时，手动合并书上的附魔
        if (!(right.m_41720_() instanceof EnchantedBookItem) &&
            right.m_41720_() != Items.f_42690_) {
            // Any other right-hand item returns here and leaves the event untouched, so the
            // anvil's normal handling applies.
            return;
        }
        // 标准读取为空时，回退读取 StoredEnchantments NBT
        Map<Enchantment, Integer> rightEnchants = EnchantmentHelper.m_44831_(right);
        // The fallback fills the same map, and it runs only when the standard read found nothing.
        if (rightEnchants.isEmpty()) {
            CompoundTag tag = right.m_41783_();
            if (tag != null && tag.m_128425_("StoredEnchantments", 9)) {
                ListTag list = tag.m_128437_("StoredEnchantments", 10);
                for (int i = 0; i < list.size(); i++) {
                    CompoundTag e = list.m_128728_(i);
                    String id = e.m_128461_("id");
                    int lvl = e.m_128451_("lvl");
                    Enchantment ench = null;
                    // An id that fails to parse throws, and the empty catch swallows it. That
                    // entry, like one naming no registered enchantment, is skipped while the rest
                    // of the list is still read.
                    try {
                        ench = BuiltInRegistries.f_256876_.m_7745_(new ResourceLocation(id));
                    } catch (Exception ex) {}
                    if (ench != null) rightEnchants.put(ench, lvl);
                }
            }
        }
        VeldeVioMod.LOGGER.debug("[铁砧调试] 左侧={}, 右侧={}", left, right);
        VeldeVioMod.LOGGER.debug("[铁砧调试] 附魔书上的附魔数={}", rightEnchants.size());
        for (var e : rightEnchants.entrySet()) {
            VeldeVioMod.LOGGER.debug("[铁砧调试]   附魔={} 等级={} canEnchant={}",
                    e.getKey().m_44704_(), e.getValue(), e.getKey().m_6081_(left));
        }
        // A book with no readable enchantments leaves the event unchanged.
        if (rightEnchants.isEmpty()) return;

        // 模拟合并：把附魔书上的附魔合并到左侧物品的副本上
        ItemStack output = left.m_41777_();
        Map<Enchantment, Integer> outputEnchants = EnchantmentHelper.m_44831_(output);
        boolean changed = false;
        // Compatibility is checked against the output map as it grows. If a book carries two
        // enchantments that conflict with each other, the first one merged blocks the second.
        for (Map.Entry<Enchantment, Integer> entry : rightEnchants.entrySet()) {
            Enchantment ench = entry.getKey();
            int bookLevel = entry.getValue();
            // An enchantment is kept if either m_6081_ accepts the left item or the TACZ helper
            // allows it. Otherwise only that enchantment is skipped, and the loop moves on to the
            // others.
            if (!ench.m_6081_(left) && !TaczRangedEnchantmentHelper.canTaczApplyExternalLootEnchantment(left, ench)) {
                VeldeVioMod.LOGGER.debug("[铁砧调试]   canEnchant=false, 跳过: {}", ench.m_44704_());
                continue;
            }
            // 检查是否与 output 上已有的其他附魔兼容
            boolean compatible = true;
            for (Enchantment existing : outputEnchants.keySet()) {
                // The same enchantment already on the output is skipped, so raising an existing
                // level is not treated as a conflict. Every other enchantment must accept this one
                // in both directions.
                if (existing == ench) continue;
                if (!ench.m_44695_(existing) || !existing.m_44695_(ench)) {
                    VeldeVioMod.LOGGER.debug("[铁砧调试]   不兼容: {} vs {}", ench.m_44704_(), existing.m_44704_());
                    compatible = false;
                    break;
                }
            }
            if (!compatible) continue;
            // An enchantment not yet on the output counts as level 0.
            int currentLevel = outputEnchants.getOrDefault(ench, 0);
            int newLevel;
            // Equal levels combine upward by one, capped by m_6586_(), and unequal levels keep the
            // higher. For example, current 2 and book 2 give 3 unless the cap is 2, and current 1
            // and book 3 give 3. Current 3 and book 1 give 3, which equals the current level and
            // changes nothing.
            if (currentLevel == bookLevel) {
                newLevel = Math.min(currentLevel + 1, ench.m_6586_());
            } else {
                newLevel = Math.max(currentLevel, bookLevel);
            }
            // Only an actual level change marks the output as changed, so a book that adds nothing
            // produces no output.
            if (newLevel != currentLevel) {
                outputEnchants.put(ench, newLevel);
                changed = true;
                VeldeVioMod.LOGGER.debug("[铁砧调试]   合并: {} {}->{}", ench.m_44704_(), currentLevel, newLevel);
            } else {
                VeldeVioMod.LOGGER.debug("[铁砧调试]   无需合并: {} (当前={} 书={})", ench.m_44704_(), currentLevel, bookLevel);
            }
        }
        if (changed) {
            // The merged map is written back to the copy, and the limiter runs again so a level
            // raised by the +1 step is limited the same way as the inputs. The cost is fixed at 1
            // however many enchantments merged.
            EnchantmentHelper.m_44865_(outputEnchants, output);
            VeldeVioEnchantmentLevelLimiter.clampStack(output);
            event.setOutput(output);
            event.setCost(1);
            VeldeVioMod.LOGGER.debug("[铁砧调试] 设置输出成功, cost=1, 输出附魔数={}", EnchantmentHelper.m_44831_(output).size());
        } else {
            VeldeVioMod.LOGGER.debug("[铁砧调试] changed=false, 没设置输出");
        }
    }
}
