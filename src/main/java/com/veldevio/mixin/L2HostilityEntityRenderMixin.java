/*
 * Cancels EntityRenderDispatcher.render at its head for any entity whose runtime class name lies
 * in the L2Hostility entity package, so those entities are never drawn. Every other entity renders
 * normally.
 */
package com.veldevio.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EntityRenderDispatcher.class)
public abstract class L2HostilityEntityRenderMixin {

    @Unique
    private static final String L2HOSTILITY_ENTITY_PKG = "dev.xkmc.l2hostility.content.entity.";

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    public void ren_ying$skipL2HostilityProjectiles(Entity entity, double x, double y, double z, float yaw,
            float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight,
            CallbackInfo ci) {
        // Matching by class-name prefix needs no compile-time link to that mod. The trailing dot
        // in the constant keeps a sibling package such as one named entityx from matching. A
        // subclass declared in another package is not matched.
        String cls = entity.getClass().getName();
        if (cls.startsWith(L2HOSTILITY_ENTITY_PKG)) {
            ci.cancel();
        }
    }
}
