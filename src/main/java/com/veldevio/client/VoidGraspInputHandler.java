/*
 * Sends a DismissVoidGraspOrbsPacket to the server when the player right-clicks air on the client.
 * The player must be sneaking with an empty main hand, the client's f_91080_ must be null, and the
 * player must have a usable void grasp level.
 */
package com.veldevio.client;

import com.veldevio.VeldeVioMod;
import com.veldevio.util.PlayerEnchantmentHelper;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 虚隙抓客户端输入。
 * 空手潜行右击空气时，通知服务端清除虚隙抓球体。
 */
@Mod.EventBusSubscriber(modid = "veldevio", value = Dist.CLIENT)
public class VoidGraspInputHandler {
    @SubscribeEvent
    public static void onRightClickEmpty(PlayerInteractEvent.RightClickEmpty event) {
        Player player = event.getEntity();
        // Any single failed condition returns without sending; the enchantment lookup runs only
        // after every other check has passed.
        if (!player.m_9236_().m_5776_() || !player.m_6144_()
                || !player.m_21205_().m_41619_()
                || net.minecraft.client.Minecraft.m_91087_().f_91080_ != null
                || PlayerEnchantmentHelper.getUsableEnchantmentLevel(
                        player, VeldeVioMod.VOID_GRASP.get()) <= 0) {
            return;
        }

        com.veldevio.network.NetworkHandler.INSTANCE.sendToServer(
                new com.veldevio.network.DismissVoidGraspOrbsPacket());
    }
}
