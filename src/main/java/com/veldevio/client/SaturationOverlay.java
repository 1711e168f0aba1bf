/*
 * Shows the saturation store beside the food bar, read from static client fields on
 * SaturationStoreTracker. The first row gives the stored bar count as ×N, the second the current
 * fill as a one-decimal point value. It draws after the FOOD_LEVEL overlay and shifts both rows up
 * to follow the food bar.
 */
package com.veldevio.client;

import com.veldevio.effect.SaturationStoreTracker;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 饱和度库存显示HUD。
 */
@Mod.EventBusSubscriber(modid = "veldevio", value = Dist.CLIENT)
public class SaturationOverlay {

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // 只在FOOD_LEVEL渲染后绘制
        if (event.getOverlay() != VanillaGuiOverlay.FOOD_LEVEL.type()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;

        var bars = SaturationStoreTracker.clientBars;
        // Hidden while no bars are stored, so a partial fill with zero bars is not shown.
        if (bars <= 0) return;

        int screenWidth = mc.m_91268_().m_85445_();
        int screenHeight = mc.m_91268_().m_85446_();

        // 计算饥饿度条实际的 Y 位置
        int rightX = screenWidth / 2 + 91;
        // For example, on an 854 by 480 screen with full air and no mount, rightX is 518, the text
        // starts at x 599 and topY is 441.
        int topY   = screenHeight - getFoodBarYOffset(mc);

        // 饥饿度条右侧第一行: "×N"(储存条数)
        String barText = "×" + bars;
        int color = 0xFFD700;
        event.getGuiGraphics().m_280488_(mc.f_91062_, barText, rightX + 81, topY, color);

        // 第二行: 当前已灌入进度
        float stored = SaturationStoreTracker.clientStored;
        String storedText = String.format("%.1fpt", stored);
        int storedColor = 0xFFAA00;
        event.getGuiGraphics().m_280488_(mc.f_91062_, storedText, rightX + 81, topY + 10, storedColor);
    }

    /**
     * 计算饥饿度条距屏幕底部的 Y 偏移：
     * 氧气条未满或骑乘生物时各上移一行（10 像素）。
     */
    private static int getFoodBarYOffset(Minecraft mc) {
        // The base 39 holds when neither extra row is shown; each condition adds 10 pixels, so low
        // air while riding a living mount gives 59.
        int offset = 39; // 基础偏移
        if (mc.f_91074_.m_20146_() < mc.f_91074_.m_6062_()) {
            offset += 10; // 氧气条未满时上移一行
        }
        if (mc.f_91074_.m_20202_() instanceof LivingEntity) {
            offset += 10; // 骑乘生物时上移一行
        }
        return offset;
    }
}
