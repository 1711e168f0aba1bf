/*
 * Carries a single int combo count from server to client. The buffer constructor reads it in the
 * format encode writes, and handle queues the store into ComboTracker.clientCombo before marking
 * the packet handled.
 */
package com.veldevio.network;

import com.veldevio.effect.ComboTracker;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C：同步骑士连击数到客户端（仅用于渲染，不回传服务端）。
 */
public class ComboSyncPacket {

    private final int combo;

    public ComboSyncPacket(int combo) {
        this.combo = combo;
    }

    public ComboSyncPacket(FriendlyByteBuf buf) {
        this.combo = buf.m_130242_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(combo);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ComboTracker.clientCombo = combo;
        });
        ctx.get().setPacketHandled(true);
    }
}
