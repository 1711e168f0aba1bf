package com.veldevio.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.veldevio.util.RangedDrawSpeedHelper;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Slice;

@Pseudo
@Mixin(targets = "net.minecraft.client.renderer.ItemInHandRenderer")
public abstract class ItemInHandRenderAnimationMixin {

    /**
     * Mixin counts the four float arguments first, then the use ticks, so ordinal 5 is the bow draw
     * progress; the slice starts at the bow case's 20.0F, past the crossbow's own draw floats, and its
     * second store there is the curved value, before renderArmWithItem clamps it.
     */
    @ModifyVariable(
            method = "renderArmWithItem",
            at = @At(value = "STORE", ordinal = 1),
            slice = @Slice(from = @At(value = "CONSTANT", args = "floatValue=20.0F")),
            ordinal = 5,
            argsOnly = false)
    private float veldevio$accelerateBowDrawProgress(
            float progress,
            AbstractClientPlayer player,
            float partialTick,
            float pitch,
            InteractionHand hand,
            float swingProgress,
            ItemStack itemStack,
            float equipProgress,
            PoseStack poseStack,
            MultiBufferSource source,
            int combinedLight) {
        // Only the item currently being used counts; an empty stack or a non-bow item keeps
        // vanilla progress.
        ItemStack stack = player.m_21211_();
        if (stack.m_41619_() || !(stack.m_41720_() instanceof BowItem)) {
            return progress;
        }
        float mult = RangedDrawSpeedHelper.getDrawSpeedMultiplier(player);
        // The small margin above 1 treats multipliers of about 1 as no change, so float noise
        // never alters the animation.
        if (mult <= 1.001F) {
            return progress;
        }
        // Clamped at 1 because progress past full draw has no meaning; for example 0.6 with a
        // multiplier of 2 gives 1.0, not 1.2.
        return Math.min(progress * mult, 1.0F);
    }
}
