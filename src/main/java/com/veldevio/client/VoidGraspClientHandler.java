/*
 * Binds VoidGraspOrbRenderer to the void grasp orb entity type during client renderer
 * registration.
 */
package com.veldevio.client;

import com.veldevio.VeldeVioMod;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** 虚隙抓客户端注册。 */
@Mod.EventBusSubscriber(modid = "veldevio", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class VoidGraspClientHandler {
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(VeldeVioMod.VOID_GRASP_ORB.get(), VoidGraspOrbRenderer::new);
    }
}
