/*
 * Makes ItemRenderer.getModel hand back the model from ClientModelHandler.getMeleeBookModel for a
 * stack that passes the item check and carries one of the listed veldevio enchantments. onGetModel
 * does the item check. isMeleeEnchantedBook decides the enchantment question in two independent
 * passes, and both compare against MELEE_ENCHANTMENT_IDS. In every other case the callback is left
 * alone, so the normal model lookup runs unchanged.
 */
package com.veldevio.mixin;

import com.veldevio.client.ClientModelHandler;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Client-side mixin that swaps the baked model of enchanted books carrying a melee enchantment
 * from the veldevio namespace. Other items keep the normal model lookup.
 */
@Mixin(ItemRenderer.class)
public class ItemRendererMixin {

    /**
     * Paths only, without the namespace. Both detection paths require the "veldevio" namespace
     * before checking this set.
     */
    private static final Set<String> MELEE_ENCHANTMENT_IDS = Set.of(
            "shadow_blade", "multi_strike", "truth_whisper",
            "sword_wind_prime", "rush",
            "lethal_strike", "crescendo", "weakness_sense",
            "crippling_assault", "void_grasp"
    );

    /**
     * Injecting at HEAD with cancellable set lets setReturnValue end getModel before its own
     * lookup runs. The descriptor pins the four-argument overload taking stack, level, entity and
     * seed.
     */
    @Inject(method = "getModel(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/LivingEntity;I)Lnet/minecraft/client/resources/model/BakedModel;",
            at = @At("HEAD"), cancellable = true)
    private void onGetModel(ItemStack stack, Level level, LivingEntity entity, int seed, CallbackInfoReturnable<BakedModel> cir) {
        // Stacks failing the m_41619_ test, or not matching Items.f_42690_, return before any
        // enchantment scan, so only that one item ever pays for the checks below.
        if (stack.m_41619_() || !stack.m_150930_(Items.f_42690_)) return;

        if (isMeleeEnchantedBook(stack)) {
            BakedModel meleeModel = ClientModelHandler.getMeleeBookModel();
            // A null model leaves the callback untouched, so the renderer falls back to its usual
            // model instead of receiving null.
            if (meleeModel != null) {
                cir.setReturnValue(meleeModel);
            }
        }
    }

    /**
     * 双重检测：EnchantmentHelper API + NBT 备选
     * 确保附魔书带有近战附魔时一定能被识别
     */
    private boolean isMeleeEnchantedBook(ItemStack stack) {
        // 方法1: EnchantmentHelper API
        try {
            // First pass: reads the enchantment map through EnchantmentHelper.m_44831_ and maps
            // each key back to its id via BuiltInRegistries.f_256876_. A key counts only when
            // m_135827_ equals "veldevio" and m_135815_ is in the set.
            Map<Enchantment, Integer> enchants = EnchantmentHelper.m_44831_(stack);
            for (var entry : enchants.entrySet()) {
                var ench = entry.getKey();
                if (ench == null) continue;
                ResourceLocation id = BuiltInRegistries.f_256876_.m_7981_(ench);
                if (id != null && id.m_135827_().equals("veldevio") && MELEE_ENCHANTMENT_IDS.contains(id.m_135815_())) {
                    return true;
                }
            }
        } catch (Exception ignored) {}

        // 方法2: NBT 备选
        try {
            // Second pass: reached when the first pass found nothing or threw. It reads the
            // "StoredEnchantments" entry straight from the tag (NBT type 9 is a list, 10 a
            // compound) and compares the raw "id" strings, so a match can still be found if the
            // API pass missed it.
            if (stack.m_41782_()) {
                CompoundTag tag = stack.m_41783_();
                if (tag != null && tag.m_128425_("StoredEnchantments", 9)) {
                    ListTag storedEnchants = tag.m_128437_("StoredEnchantments", 10);
                    for (int i = 0; i < storedEnchants.size(); i++) {
                        CompoundTag enchantTag = storedEnchants.m_128728_(i);
                        String idStr = enchantTag.m_128461_("id");
                        // Entries with no id string are skipped, and only ids carrying the
                        // "veldevio:" prefix are split and looked up.
                        if (idStr.isEmpty()) continue;
                        if (idStr.startsWith("veldevio:")) {
                            // Takes the text after the first colon, e.g. "veldevio:rush" gives
                            // "rush".
                            String path = idStr.substring(idStr.indexOf(':') + 1);
                            if (MELEE_ENCHANTMENT_IDS.contains(path)) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {}

        // Exceptions in either pass are swallowed, so a malformed stack ends here as no match and
        // keeps its usual model.
        return false;
    }
}
