/*
 * Sends the stored saturation bar count and stored amount to the client, where handle copies both
 * into SaturationStoreTracker's client fields on the work queue.
 */
package com.veldevio.network;

import com.veldevio.effect.SaturationStoreTracker;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C：同步储存的饱和度格数与储存值到客户端。
 */
public class SaturationSyncPacket {

    private final int bars;
    private final float stored;

    public SaturationSyncPacket(int bars, float stored) {
        this.bars = bars;
        this.stored = stored;
    }

    public SaturationSyncPacket(FriendlyByteBuf buf) {
        // Fields are read in the order encode writes them, the bar count first and then the float;
        // changing one side without the other misreads the payload.
        this.bars = buf.m_130242_();
        this.stored = buf.readFloat();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(bars);
        buf.writeFloat(stored);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // HUD 只依赖客户端 payload，避免 dist-specific 字段类在服务端/dedicated server 加载。
        ctx.get().enqueueWork(() -> {
            SaturationStoreTracker.clientBars = bars;
            SaturationStoreTracker.clientStored = stored;
        });
        ctx.get().setPacketHandled(true);
    }
}
