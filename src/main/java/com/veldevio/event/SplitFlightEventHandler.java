/*
 * Clears expired split-flight state. On the END phase of each player tick, skipping when the
 * level's m_5776_() is true, it checks once every 20 ticks of the player's f_19797_ counter and
 * calls reset() on a SplitFlightCapability that isExpired() and still has stacks.
 */
package com.veldevio.event;

import com.veldevio.VeldeVioMod;
import com.veldevio.capability.SplitFlightCapability;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * 分裂飞行事件处理器
 *
 * 玩家 Tick 时检查状态是否过期，过期自动重置
 */
public class SplitFlightEventHandler {

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().m_5776_()) return;

        // 每 20 tick（1秒）检查一次过期
        if (event.player.f_19797_ % 20 != 0) return;

        SplitFlightCapability.get(event.player).ifPresent(cap -> {
            if (cap.isExpired() && cap.getStacks() > 0) {
                cap.reset();
                VeldeVioMod.LOGGER.debug("[分裂飞行] 玩家 {} 的状态已过期，已清除",
                        event.player.m_7755_().getString());
            }
        });
    }
}
