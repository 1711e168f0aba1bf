/*
 * Supplies GeckoLib with the orb's geometry, texture and animation files under the veldevio
 * namespace, plus the render type to draw it with. Every entity gets the same three resources, so
 * any per-orb differences must come from the renderer.
 */
package com.veldevio.client.model;

import com.veldevio.entity.VoidGraspOrbEntity;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class VoidGraspOrbModel extends GeoModel<VoidGraspOrbEntity> {
    private static final ResourceLocation MODEL = new ResourceLocation("veldevio", "geo/entity/void_grasp_orb.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("veldevio", "textures/entity/void_grasp_orb.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("veldevio", "animations/entity/void_grasp_orb.animation.json");

    @Override
    public ResourceLocation getModelResource(VoidGraspOrbEntity entity) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(VoidGraspOrbEntity entity) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(VoidGraspOrbEntity entity) {
        return ANIMATION;
    }

    @Override
    public RenderType getRenderType(VoidGraspOrbEntity entity, ResourceLocation texture) {
        // The render type is built from the texture argument passed in, not from TEXTURE directly.
        return RenderType.m_110473_(texture);
    }
}
