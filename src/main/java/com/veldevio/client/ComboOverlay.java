/*
 * Draws the local player's combo count and multiplier from ComboTracker as two shadowed lines near
 * the bottom-left corner, hooked after the hotbar overlay.
 */
package com.veldevio.client;

import com.veldevio.effect.ComboTracker;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 连击显示HUD
 * 在屏幕左侧显示连击数和当前倍率
 */
@Mod.EventBusSubscriber(modid = "veldevio", value = Dist.CLIENT)
public class ComboOverlay {
    
    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // 只在快捷栏渲染后渲染
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) return;
        
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
        
        int combo = ComboTracker.getCurrentCombo(mc.f_91074_);
        // Nothing is drawn while there is no combo, including a zero or negative count.
        if (combo <= 0) return;
        
        int multiplier = ComboTracker.getComboMultiplier(mc.f_91074_);
        
        int screenHeight = event.getWindow().m_85446_();
        
        // 显示文本
        String comboText = "连击: " + combo;
        // Shows the tracker value plus one, e.g. multiplier 4 prints "5x".
        String multText = "倍率: " + (1 + multiplier) + "x";
        
        // 位置：屏幕左侧
        int x = 4;
        int y = screenHeight - 48;
        
        // 连击数值颜色
        int color = 0xFFFFFF;
        // Thresholds are checked from highest down, so multiplier 4 is yellow, 7 orange and 12
        // red, while anything below 3 stays white; both lines share the color.
        if (multiplier >= 10) {
            color = 0xFF4444;  // 红色：10+
        } else if (multiplier >= 5) {
            color = 0xFFAA00;  // 橙色：5+
        } else if (multiplier >= 3) {
            color = 0xFFFF55;  // 黄色：3+
        }
        
        // 渲染文本（带阴影）
        GuiGraphics guiGraphics = event.getGuiGraphics();
        guiGraphics.m_280056_(mc.f_91062_, comboText, x, y, color, true);
        guiGraphics.m_280056_(mc.f_91062_, multText, x, y + 10, color, true);
    }
}
