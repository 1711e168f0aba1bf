/*
 * An empty client-to-server packet: nothing is encoded or decoded. handle puts
 * SwordWindPrimeHelper.handleSwordWindSweep for the sender on the server's work queue, then flags
 * the packet handled.
 */
package com.veldevio.network;

import com.veldevio.util.SwordWindPrimeHelper;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S：空挥时请求服务端执行剑风横扫（客户端空挥没有服务端事件）。
 */
public class SwordWindPacket {

    public SwordWindPacket() {
    }

    public SwordWindPacket(FriendlyByteBuf buf) {
        // 无负载
    }

    public void encode(FriendlyByteBuf buf) {
        // 无负载
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // Runs on the server thread, which owns the level's entities.
        ctx.get().enqueueWork(() -> SwordWindPrimeHelper.handleSwordWindSweep(ctx.get().getSender()));
        // Flagged handled straight away; the sweep itself runs later, when the server drains its
        // queue.
        ctx.get().setPacketHandled(true);
    }
}
