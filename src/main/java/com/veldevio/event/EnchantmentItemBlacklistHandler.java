/*
 * Strips every enchantment in the veldevio namespace from dropped item entities whose item is
 * registered under one of a fixed set of namespaces. On each server-side entity join, the handler
 * checks the item's registry namespace, rewrites the stack's enchantment map without veldevio
 * entries and sets the stack back on the entity.
 */
package com.veldevio.event;

import com.veldevio.VeldeVioMod;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 物品黑名单：这些 mod 的物品不允许带 veldevio 附魔
 */
@Mod.EventBusSubscriber(modid = "veldevio")
public class EnchantmentItemBlacklistHandler {

    /**
     * Matching is against the item's registry namespace only. Two spellings of one namespace are
     * listed so either registration matches.
     */
    private static final Set<String> BLACKLISTED_NAMESPACES = Set.of(
            "touhou_little_maid", "touhoulittlemaid",
            "irons_spellbooks",
            "goety"
    );

    private static boolean isBlacklisted(ItemStack stack) {
        if (stack.m_41619_()) return false;
        String namespace = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).m_135827_();
        return BLACKLISTED_NAMESPACES.contains(namespace);
    }

    private static boolean removeVeldeVioEnchantments(ItemStack stack) {
        // Works on a map read from the stack. Changes reach the stack only through the write-back
        // below, which runs only when an entry was removed.
        Map<Enchantment, Integer> enchants = EnchantmentHelper.m_44831_(stack);
        boolean removed = false;
        Iterator<Map.Entry<Enchantment, Integer>> it = enchants.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Enchantment, Integer> entry = it.next();
            // Any enchantment whose id is in the veldevio namespace is stripped.
            String key = BuiltInRegistries.f_256876_.m_7981_(entry.getKey()).toString();
            if (key.startsWith("veldevio:")) {
                it.remove();
                removed = true;
            }
        }
        if (removed) {
            EnchantmentHelper.m_44865_(enchants, stack);
            VeldeVioMod.LOGGER.info("[物品黑名单] 已从 {} 上移除 veldevio 附魔", BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
        }
        return removed;
    }

    /* 物品实体生成时移除其上的 veldevio 附魔 */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Only the server rewrites stacks. Client copies receive the result through normal entity
        // syncing.
        if (event.getLevel().m_5776_()) return;

        if (event.getEntity() instanceof ItemEntity itemEntity) {
            ItemStack stack = itemEntity.m_32055_();
            if (isBlacklisted(stack)) {
                removeVeldeVioEnchantments(stack);
                // 用净化后的物品重新设置到实体上
                itemEntity.m_32045_(stack);
            }
        }
    }
}
