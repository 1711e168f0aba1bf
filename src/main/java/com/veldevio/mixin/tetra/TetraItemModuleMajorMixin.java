/*
 * Takes over Tetra's major-module enchantment lookups: both hooks run at HEAD and set a return
 * value on every return path, so the original methods are skipped. Each reads the stack's
 * Enchantments list, keeps only entries whose id the EnchantmentMapping compound maps to this
 * module's slot, and merges repeated ids by their highest level. The slot comes from calling the
 * module's own getSlot reflectively, and getEnchantments also resolves ids through the built-in
 * enchantment registry.
 */
package com.veldevio.mixin.tetra;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * tetra ItemModuleMajor 的多槽位工具附魔兼容。
 * 通过 "EnchantmentMapping" NBT 确定每个附魔属于哪个槽位，
 * getEnchantmentsPrimitive 和 getEnchantments 只返回映射到当前槽位的附魔，
 * 同一附魔重复出现时取最高等级。
 */
@Pseudo
@Mixin(targets = "se.mickelus.tetra.module.ItemModuleMajor", remap = false)
public abstract class TetraItemModuleMajorMixin {

    // 直接从 EnchantmentMapping 读取启用槽位
    @Inject(
            method = "getEnchantmentsPrimitive",
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0
    )
    private void veldevio$dedupePrimitiveEnchantments(ItemStack itemStack, CallbackInfoReturnable<Map<String, Integer>> cir) {
        // When the m_41782_ check fails or the mapping compound is missing, the result is an
        // immutable empty map, so this module reports no enchantments for that stack.
        CompoundTag enchantmentMapping = itemStack.m_41737_("EnchantmentMapping");
        if (!itemStack.m_41782_() || enchantmentMapping == null) {
            cir.setReturnValue(Collections.emptyMap());
            return;
        }

        CompoundTag tag = itemStack.m_41783_();
        if (tag == null) {
            cir.setReturnValue(Collections.emptyMap());
            return;
        }

        // The slot is resolved once per call, before the loop; if the reflective lookup fails, it
        // falls back to an empty string.
        String slot = this.veldevio$getSlot();
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();
        ListTag enchantmentList = tag.m_128437_("Enchantments", 10);
        for (int i = 0; i < enchantmentList.size(); ++i) {
            CompoundTag compound = enchantmentList.m_128728_(i);
            String key = compound.m_128461_("id");
            // 只收集映射到当前槽位的附魔
            if (!slot.equals(enchantmentMapping.m_128461_(key))) continue;
            int lvl = compound.m_128451_("lvl");
            // Duplicate ids keep the highest level: entries with lvl 2 and then lvl 4 for the same
            // id give 4. The LinkedHashMap keeps ids in first-seen order.
            result.merge(key, lvl, Math::max);
        }
        cir.setReturnValue(result);
    }

    // getEnchantments 返回 Minecraft Enchantment 对象，按槽位过滤去重
    @Inject(
            method = "getEnchantments",
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0
    )
    private void veldevio$dedupeEnchantments(ItemStack itemStack, CallbackInfoReturnable<Map<Enchantment, Integer>> cir) {
        CompoundTag enchantmentMapping = itemStack.m_41737_("EnchantmentMapping");
        if (!itemStack.m_41782_() || enchantmentMapping == null) {
            cir.setReturnValue(Collections.emptyMap());
            return;
        }

        CompoundTag tag = itemStack.m_41783_();
        if (tag == null) {
            cir.setReturnValue(Collections.emptyMap());
            return;
        }

        String slot = this.veldevio$getSlot();
        Map<Enchantment, Integer> result = new LinkedHashMap<Enchantment, Integer>();
        ListTag enchantmentList = tag.m_128437_("Enchantments", 10);
        for (int i = 0; i < enchantmentList.size(); ++i) {
            CompoundTag compound = enchantmentList.m_128728_(i);
            String id = compound.m_128461_("id");
            // 只收集映射到当前槽位的附魔
            if (!slot.equals(enchantmentMapping.m_128461_(id))) continue;
            // 通过注册表反查 Enchantment 对象
            Enchantment enchantment = veldevio$getEnchantment(id);
            // Ids that fail to parse or to resolve come back as null and are dropped here, whereas
            // getEnchantmentsPrimitive keeps the raw id strings without any registry lookup.
            if (enchantment == null) continue;
            int lvl = compound.m_128451_("lvl");
            // Because the merge is keyed by Enchantment object, two id strings that resolve to the
            // same enchantment also collapse to the higher level.
            result.merge(enchantment, lvl, Math::max);
        }
        cir.setReturnValue(result);
    }

    /** 通过反射调用类自身的 getSlot() 方法获取当前槽位标识。 */
    private String veldevio$getSlot() {
        try {
            // The search starts at the runtime class, so a getSlot declared in a subclass is found
            // before an inherited one.
            Method method = veldevio$findMethod(this.getClass(), "getSlot");
            if (method == null) return "";
            method.setAccessible(true);
            Object result = method.invoke(this);
            // A missing method, a non-String result or any exception from lookup or invocation all
            // fall back to an empty string.
            return result instanceof String s ? s : "";
        } catch (Exception ignored) {
            return "";
        }
    }

    /** 向上遍历类继承链查找指定方法名 */
    private static Method veldevio$findMethod(Class<?> clazz, String name) {
        // The walk stops before Object and returns the first declared method with that name,
        // ignoring parameter types; it returns null when no class in the chain declares one.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name)) return method;
            }
        }
        return null;
    }

    // 通过注册表反查 Enchantment 对象
    private static Enchantment veldevio$getEnchantment(String id) {
        try {
            // An id that the ResourceLocation constructor rejects throws here and becomes null,
            // which getEnchantments then skips.
            ResourceLocation key = new ResourceLocation(id);
            return BuiltInRegistries.f_256876_.m_7745_(key);
        } catch (Exception ignored) {
            return null;
        }
    }
}
