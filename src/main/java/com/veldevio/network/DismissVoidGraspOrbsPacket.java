/*
 * Carries a client-to-server request with no payload, since both constructors and encode read and
 * write nothing. handle queues VoidGraspHandler.dismissOrbs for the sending player, then marks the
 * packet handled.
 */
package com.veldevio.network;

import com.veldevio.event.VoidGraspHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S：通知服务端遣散玩家的虚空之握浮游炮。
 */
public class DismissVoidGraspOrbsPacket {

    public DismissVoidGraspOrbsPacket() {
    }

    public DismissVoidGraspOrbsPacket(FriendlyByteBuf buf) {
        // 无负载
    }

    public void encode(FriendlyByteBuf buf) {
        // 无负载
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // Runs on the server thread, which owns the level's entities.
        ctx.get().enqueueWork(() -> VoidGraspHandler.dismissOrbs(ctx.get().getSender()));
        // Marked handled at once, while the queued dismissal may still be waiting to run.
        ctx.get().setPacketHandled(true);
    }
}
