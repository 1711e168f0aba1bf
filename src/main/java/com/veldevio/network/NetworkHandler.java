/*
 * Builds the mod's single SimpleChannel and registers four packet types on it, each with its
 * encoder, buffer constructor and handler. Message ids are taken from packetId in call order, so
 * both sides must run register() with the same sequence of calls to agree on ids.
 */
package com.veldevio.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * 网络通道注册中心。
 *
 * <p>协议版本号固定为 "1"，服务端和客户端必须一致才能通信。
 *
 * <p>每个需要进行网络通信的功能都要在此注册对应的 Packet 类。
 */
public class NetworkHandler {

    /** 网络协议版本号。两端必须一致才能通信。 */
    private static final String PROTOCOL_VERSION = "1";

    /** 网络通道实例 */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("veldevio", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Incremented once per registration: SwordWindPacket gets 0, ComboSyncPacket 1,
     * SaturationSyncPacket 2 and DismissVoidGraspOrbsPacket 3; inserting or reordering a call
     * shifts every later id.
     */
    private static int packetId = 0;

    /**
     * 注册所有数据包类型。
     */
    public static void register() {
        // Adding a new packet type at the end of this list keeps the ids of the existing ones
        // unchanged.
        INSTANCE.registerMessage(packetId++,
                SwordWindPacket.class,
                SwordWindPacket::encode,
                SwordWindPacket::new,
                SwordWindPacket::handle);

        INSTANCE.registerMessage(packetId++,
                ComboSyncPacket.class,
                ComboSyncPacket::encode,
                ComboSyncPacket::new,
                ComboSyncPacket::handle);

        INSTANCE.registerMessage(packetId++,
                SaturationSyncPacket.class,
                SaturationSyncPacket::encode,
                SaturationSyncPacket::new,
                SaturationSyncPacket::handle);

        INSTANCE.registerMessage(packetId++,
                DismissVoidGraspOrbsPacket.class,
                DismissVoidGraspOrbsPacket::encode,
                DismissVoidGraspOrbsPacket::new,
                DismissVoidGraspOrbsPacket::handle);
    }
}
