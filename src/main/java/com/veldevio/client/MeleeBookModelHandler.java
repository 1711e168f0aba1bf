/*
 * Defines the client test for enchanted books carrying any veldevio enchantment and exposes it as
 * the melee_type item property, 1.0 or 0.0, for model predicates. ClientModelHandler's overrides
 * also call isVeldeVioEnchantedBook at render time. The test tries the parsed enchantment map
 * first and falls back to reading the StoredEnchantments list from NBT directly.
 */
package com.veldevio.client;

import com.veldevio.VeldeVioMod;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * 刃影附魔书模型注册处理器
 */
@Mod.EventBusSubscriber(modid = "veldevio", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class MeleeBookModelHandler {
    
    // 用于ItemProperties注册的属性ResourceLocation
    public static final ResourceLocation MELEE_TYPE = new ResourceLocation(
            "veldevio", "melee_type");
    
    /**
     * 在客户端Setup阶段注册模型属性
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers registration onto the main thread, since setup events run in
        // parallel.
        event.enqueueWork(() -> {
            VeldeVioMod.LOGGER.info("[刃影附魔书] 开始注册模型属性...");
            
            // 注册附魔书的melee_type属性
            // 检查附魔书是否包含刃影附魔
            ItemProperties.register(
                    Items.f_42690_,  // ENCHANTED_BOOK
                    MELEE_TYPE,
                    (stack, level, entity, seed) -> getMeleeType(stack)
            );
            
            VeldeVioMod.LOGGER.info("[刃影附魔书] 模型属性注册完成");
        });
    }
    
    /**
     * 根据物品堆栈返回melee_type属性值
     * @param stack 物品堆栈
     * @return 1.0 = 刃影附魔书，0.0 = 普通附魔书
     */
    private static float getMeleeType(ItemStack stack) {
        if (isVeldeVioEnchantedBook(stack)) {
            return 1.0f;
        }
        return 0.0f;
    }
    
    /**
     * 检查附魔书是否包含刃影附魔
     */
    public static boolean isVeldeVioEnchantedBook(ItemStack stack) {
        // Empty stacks return before any tag access.
        if (stack.m_41619_()) return false;
        
        // 首先检查物品类型
        if (!stack.m_150930_(Items.f_42690_)) {
            return false;
        }
        
        // 尝试使用EnchantmentHelper.m_44831_获取附魔
        try {
            // The enchantment map is checked first; any match under the veldevio namespace counts.
            java.util.Map<net.minecraft.world.item.enchantment.Enchantment, Integer> enchants = EnchantmentHelper.m_44831_(stack);
            
            // Any one enchantment whose registry namespace is veldevio is enough, and its level is
            // not checked.
            for (java.util.Map.Entry<net.minecraft.world.item.enchantment.Enchantment, Integer> entry : enchants.entrySet()) {
                net.minecraft.world.item.enchantment.Enchantment ench = entry.getKey();
                if (ench == null) continue;
                
                ResourceLocation id = net.minecraft.core.registries.BuiltInRegistries.f_256876_.m_7981_(ench);
                if (id != null && id.m_135827_().equals("veldevio")) {
                    return true;
                }
            }
        } catch (Exception ignored) {}
        
        // 直接检查NBT
        try {
            if (stack.m_41782_()) {
                net.minecraft.nbt.CompoundTag tag = stack.m_41783_();
                // Type 9 is a list tag; the list is then read with element type 10, compound tags.
                if (tag != null && tag.m_128425_("StoredEnchantments", 9)) {
                    net.minecraft.nbt.ListTag storedEnchants = tag.m_128437_("StoredEnchantments", 10);
                    for (int i = 0; i < storedEnchants.size(); i++) {
                        net.minecraft.nbt.CompoundTag enchantTag = storedEnchants.m_128728_(i);
                        String idStr = enchantTag.m_128461_("id");
                        // Matches by string prefix, so an id such as veldevio:anything passes
                        // while one in another namespace does not; empty ids are skipped.
                        if (!idStr.isEmpty() && idStr.startsWith("veldevio:")) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ignored) {}
        
        // Reached when both checks found nothing or threw; exceptions in either are swallowed, so
        // a malformed tag yields false.
        return false;
    }
}
