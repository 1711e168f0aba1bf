package com.veldevio.event;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * L2Hostility 兼容处理器
 *
 * 在 RenderNameTagEvent（HIGH 优先级）中，取消 L2Hostility 自身实体的名字标签渲染，
 * 以及持久化数据中带有 L2Hostility 标记的实体的名字标签渲染。
 */
public class L2HostilityCompatHandler {

    private static final String L2HOSTILITY_PKG = "dev.xkmc.l2hostility";

    /**
     * HIGH priority lets this denial run before normal-priority listeners draw or alter the tag.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onRenderNameTag(RenderNameTagEvent event) {
        if (!(event.getEntity() instanceof LivingEntity entity)) return;

        // 方法 1：按类名包路径识别 L2Hostility 实体
        String clsName = entity.getClass().getName();
        if (clsName.startsWith(L2HOSTILITY_PKG)) {
            event.setResult(Event.Result.DENY);
            return;
        }

        // 方法 2：检测持久化数据中的 l2hostility / L2Hostility key（兜底）
        CompoundTag persistentData = entity.getPersistentData();
        // Both spellings are checked because key lookup in the compound tag is case-sensitive.
        if (persistentData.m_128441_("l2hostility") || persistentData.m_128441_("L2Hostility")) {
            event.setResult(Event.Result.DENY);
        }
    }
}
