/*
 * Rewrites the tooltip of enchanted books that carry any enchantment registered under the veldevio
 * namespace. Lines containing 可发现 become a red 不可发现, and lines containing 战利品可得 become a red
 * 战利品不可得. The handler is subscribed on the client dist only.
 */
package com.veldevio.event;

import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 人影附魔物品提示处理器
 *
 * 对包含 任意人影附魔 的附魔书，修改 tooltip 中的
 * 「可发现」→「不可发现」、「战利品可得」→「战利品不可得」
 *
 * 注意：此类仅在客户端注册
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "veldevio")
public class VeldeVioTooltipHandler {

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (stack.m_41619_()) {
            return;
        }

        // Only stacks whose item is an EnchantedBookItem or matches Items.f_42690_ get past this
        // check; any other item keeps its tooltip.
        if (!(stack.m_41720_() instanceof EnchantedBookItem) && !stack.m_150930_(Items.f_42690_)) {
            return;
        }

        Map<Enchantment, Integer> enchants = EnchantmentHelper.m_44831_(stack);
        if (enchants.isEmpty()) {
            return;
        }

        boolean hasVeldeVio = false;
        for (Enchantment ench : enchants.keySet()) {
            // An enchantment counts when its registry namespace is "veldevio"; one match is enough.
            if (BuiltInRegistries.f_256876_.m_7981_(ench).m_135827_().equals("veldevio")) {
                hasVeldeVio = true;
                break;
            }
        }

        if (!hasVeldeVio) {
            return;
        }

        List<Component> list = event.getToolTip();

        // The list is edited in place by index, so its size and line order stay the same.
        for (int i = 0; i < list.size(); i++) {
            Component comp = list.get(i);
            String text = comp.getString();

            // This test comes before the loot test, so a line holding both strings becomes 不可发现.
            // Each match replaces the whole line, dropping any other text or styling on it.
            if (text.contains("可发现")) {
                list.set(i, Component.m_237113_("不可发现").m_130940_(ChatFormatting.RED));
            } else if (text.contains("战利品可得")) {
                list.set(i, Component.m_237113_("战利品不可得").m_130940_(ChatFormatting.RED));
            }
        }
    }
}
