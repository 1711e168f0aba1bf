/*
 * Injects return-time hooks into EnchantmentHelper's static methods. Two hooks keep veldevio
 * enchantments away from enchanting results: one filters the candidate list, and the other wipes
 * enchantment NBT from a finished item that still carries one. The other three hand every returned
 * level or enchantment map to VeldeVioEnchantmentLevelLimiter and return whatever it gives back.
 * The hooks share no state, and each decides from the registry key of the enchantment. Because of
 * require = 0, an absent target for the last three is skipped instead of failing the whole mixin.
 */
package com.veldevio.mixin;

import com.veldevio.VeldeVioMod;
import com.veldevio.util.VeldeVioEnchantmentLevelLimiter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 附魔拦截 Mixin
 *
 * <p>三层防护：
 * <ol>
 *   <li>{@code getAvailableEnchantmentResults} — 在附魔台获取候选列表时过滤掉 veldevio:* 附魔</li>
 *   <li>{@code enchantItem} — 附魔完成后扫描最终结果，如有 veldevio:* 则清除整个附魔NBT</li>
 *   <li>{@code getItemEnchantmentLevel / getEnchantmentLevel / getEnchantments} — 实时钳制等级</li>
 * </ol>
 *
 * <p>等级钳制注入使用 {@code require = 0}，目标方法签名不匹配时不影响 Mixin 应用。
 */
@Mixin(EnchantmentHelper.class)
public class EnchantmentHelperMixin {

    /**
     * Runs after the vanilla method has built its candidate list, so the veldevio entries are
     * removed from the list the table receives.
     */
    @Inject(method = "getAvailableEnchantmentResults",
            at = @At("RETURN"), cancellable = true)
    private static void ren_ying$filterAvailableEnchantments(int power, ItemStack stack,
                                                             boolean allowTreasure,
                                                             CallbackInfoReturnable<List<EnchantmentInstance>> cir) {
        List<EnchantmentInstance> list = cir.getReturnValue();
        // A null or empty result passes through unchanged.
        if (list == null || list.isEmpty()) return;
        // A new list replaces the returned one rather than editing it. If every candidate is a
        // veldevio enchantment, the table receives an empty list.
        List<EnchantmentInstance> filtered = new ArrayList<>();
        for (EnchantmentInstance instance : list) {
            // The enchantment held by the instance is looked up in the same registry used
            // elsewhere. An id such as minecraft:sharpness passes, while any id beginning with
            // veldevio: is dropped.
            String id = BuiltInRegistries.f_256876_.m_7981_(instance.f_44947_).toString();
            if (id.startsWith("veldevio:")) continue;
            filtered.add(instance);
        }
        cir.setReturnValue(filtered);
    }

    /**
     * Inspects the finished stack after vanilla has applied its enchantments, in case a veldevio
     * one got through the candidate filter.
     */
    @Inject(method = "enchantItem",
            at = @At("RETURN"), cancellable = true)
    private static void ren_ying$stripVeldeVioFromResult(RandomSource random, ItemStack stack,
                                                        int level, boolean allowTreasure,
                                                        CallbackInfoReturnable<ItemStack> cir) {
        ItemStack result = cir.getReturnValue();
        if (result.m_41619_()) return;
        Map<Enchantment, Integer> enchants = EnchantmentHelper.m_44831_(result);
        boolean hasVeldeVio = false;
        for (Enchantment ench : enchants.keySet()) {
            ResourceLocation id = BuiltInRegistries.f_256876_.m_7981_(ench);
            // One veldevio enchantment is enough to set the flag; the exact namespace is compared,
            // not a prefix.
            if (id.m_135827_().equals("veldevio")) { hasVeldeVio = true; break; }
        }
        // Both tags are removed as a whole, so every enchantment is lost, vanilla ones included.
        // An item rolled with sharpness plus one veldevio enchantment ends up with none. The same
        // stack object is modified and then returned again.
        if (hasVeldeVio) {
            VeldeVioMod.LOGGER.warn("[附魔拦截] enchantItem 结果含 veldevio 附魔，已剥离");
            result.m_41749_("Enchantments");
            result.m_41749_("StoredEnchantments");
            cir.setReturnValue(result);
        }
    }

    /**
     * Every item level read is replaced by clampLevel's result, for all enchantments. The limiter
     * alone decides which enchantments it changes and to what.
     */
    @Inject(method = "getItemEnchantmentLevel(Lnet/minecraft/world/item/enchantment/Enchantment;" +
            "Lnet/minecraft/world/item/ItemStack;)I",
            at = @At("RETURN"), cancellable = true, require = 0)
    private static void veldevio$clampVeldevioItemLevel(Enchantment enchantment, ItemStack stack,
                                                      CallbackInfoReturnable<Integer> cir) {
        cir.setReturnValue(VeldeVioEnchantmentLevelLimiter.clampLevel(enchantment, cir.getReturnValue()));
    }

    /**
     * Same replacement for levels read through a living entity.
     */
    @Inject(method = "getEnchantmentLevel(Lnet/minecraft/world/item/enchantment/Enchantment;" +
            "Lnet/minecraft/world/entity/LivingEntity;)I",
            at = @At("RETURN"), cancellable = true, require = 0)
    private static void veldevio$clampVeldevioLivingLevel(Enchantment enchantment, LivingEntity living,
                                                        CallbackInfoReturnable<Integer> cir) {
        cir.setReturnValue(VeldeVioEnchantmentLevelLimiter.clampLevel(enchantment, cir.getReturnValue()));
    }

    @Inject(method = "getEnchantments(Lnet/minecraft/world/item/ItemStack;)Ljava/util/Map;",
            at = @At("RETURN"), cancellable = true, require = 0)
    private static void veldevio$clampVeldevioEnchantmentMap(ItemStack stack,
                                                           CallbackInfoReturnable<Map<Enchantment, Integer>> cir) {
        Map<Enchantment, Integer> clamped = VeldeVioEnchantmentLevelLimiter.clampMap(cir.getReturnValue());
        // A new return value is set only when the limiter hands back a different map object, so an
        // unchanged map is returned as the same instance.
        if (clamped != cir.getReturnValue()) cir.setReturnValue(clamped);
    }
}
