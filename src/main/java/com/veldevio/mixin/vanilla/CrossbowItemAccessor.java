/*
 * Mixin invoker that gives static access to CrossbowItem's getChargeDuration, so the unscaled
 * duration can be read.
 */
package com.veldevio.mixin.vanilla;

import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * 暴露 CrossbowItem 的静态 getChargeDuration 供 CrossbowItemDrawSpeedMixin 调用。
 */
@Mixin(CrossbowItem.class)
public interface CrossbowItemAccessor {
    /**
     * Mixin replaces this body, so the AssertionError only surfaces if the accessor was not
     * applied.
     */
    @Invoker("getChargeDuration")
    static int getChargeDuration(ItemStack stack) { throw new AssertionError("CrossbowItemAccessor 未被 Mixin 应用"); }
}
