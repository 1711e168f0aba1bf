/*
 * Lets players keep eating and banks what extra food would have given. The canEat hook answers
 * true whenever its level and life checks pass. The eat hook, for food eaten while m_38702_ is at
 * least 20 and m_38722_ at least 19, adds the food's computed value to SaturationStoreTracker.
 */
package com.veldevio.mixin;

import com.veldevio.effect.SaturationStoreTracker;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class PlayerMixin {

    /**
     * Both canAlwaysEat and the player's food state are ignored. Only the two early returns below
     * keep the normal answer.
     */
    @Inject(method = "canEat", at = @At("HEAD"), cancellable = true)
    public void veldevio$canEat$allowOvereat(boolean canAlwaysEat, CallbackInfoReturnable<Boolean> cir) {
        Player self = (Player)(Object)this;
        if (self.m_9236_().m_5776_()) return;
        if (!self.m_6084_() || self.m_21224_()) return;
        // 原版canEat：canAlwaysEat || 饥饿不满
        // 这里始终允许进食，溢出部分由eat钩子存入SaturationStoreTracker
        cir.setReturnValue(true);
    }

    /**
     * Injected at HEAD, so the thresholds see the food values from before this item is applied. A
     * stack failing m_41614_, or whose item gives null from m_41473_, stores nothing.
     */
    @Inject(method = "eat", at = @At("HEAD"))
    private void veldevio$eat$storeOverflow(Level level, ItemStack stack, CallbackInfoReturnable<ItemStack> cir) {
        Player self = (Player)(Object)this;
        if (level.m_5776_()) return;
        if (!stack.m_41614_()) return;

        FoodProperties food = stack.m_41720_().m_41473_();
        if (food == null) return;

        // 已饱和状态下把食物提供的等值饱食度与饱和度储存起来
        if (self.m_36324_().m_38702_() >= 20 && self.m_36324_().m_38722_() >= 19.0f) {
            // 计算原版食物理论上提供的饱和度
            float nutrition = food.m_38744_(); // 饱食度
            // Worked example: nutrition 6 with an m_38745_ of 0.6 gives 6 × 0.6 × 2 = 7.2, and 7.2
            // + 6 = 13.2 is what gets stored.
            float saturation = nutrition * food.m_38745_() * 2.0f; // 饱和度（原版公式）
            float totalSaturation = saturation + nutrition; // 总饱食度+饱和度

            // 直接存入饱和度储存
            SaturationStoreTracker.add(self, totalSaturation);
        }
    }
}
