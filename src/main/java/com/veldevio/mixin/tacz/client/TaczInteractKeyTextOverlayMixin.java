/*
 * Hides TaCZ's interact key hint overlay when the client's current hit result is null or a miss,
 * by cancelling its render call before anything is drawn; for any other hit type, rendering
 * proceeds unchanged.
 */
package com.veldevio.mixin.tacz.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.gui.overlay.ForgeGui;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 消除空视线时的屏幕交互文本。
 */
@Pseudo
@Mixin(targets = "com.tacz.guns.client.gui.overlay.InteractKeyTextOverlay", remap = false)
public abstract class TaczInteractKeyTextOverlayMixin {

    @Inject(
            method = "render",
            at = @At("HEAD"),
            cancellable = true,
            require = 0,
            remap = false
    )
    private void ren_ying$hideInteractHintOnMiss(
            ForgeGui gui,
            GuiGraphics graphics,
            float partialTick,
            int width,
            int height,
            CallbackInfo ci
    ) {
        // 读取当前准星命中结果，未命中任何目标时不渲染提示
        var result = Minecraft.m_91087_().f_91077_;
        // The null check has to come first, since calling m_6662_ on null would throw. Cancelling
        // at HEAD means the original render does not run for that frame.
        if (result == null || result.m_6662_() == HitResult.Type.MISS) {
            ci.cancel();
        }
    }
}
