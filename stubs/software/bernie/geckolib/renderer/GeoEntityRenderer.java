// Stand-in for GeckoLib's software.bernie.geckolib.renderer.GeoEntityRenderer: a plain replacement so the mod builds and runs here, not the real code.
package software.bernie.geckolib.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class GeoEntityRenderer<T extends net.minecraft.world.entity.Entity & software.bernie.geckolib.core.animatable.GeoAnimatable> extends net.minecraft.client.renderer.entity.EntityRenderer<T> {
    /** One model draw: the resources the model gave, its render type, and the pose matrix and light of that moment. */
    public record RenderedModel(ResourceLocation model, ResourceLocation texture, ResourceLocation animation,
                                RenderType renderType, Matrix4f pose, int packedLight) {}

    protected final GeoModel<T> model;
    protected T animatable;
    private final List<RenderedModel> rendered = new ArrayList<>();

    public GeoEntityRenderer(EntityRendererProvider.Context renderManager, GeoModel<T> model) {
        super(renderManager);
        this.model = model;
    }

    public GeoModel<T> getGeoModel() {
        return model;
    }

    public T getAnimatable() {
        return animatable;
    }

    @Override
    public ResourceLocation m_5478_(T animatable) {
        return model.getTextureResource(animatable);
    }

    /**
     * Reads the model's resources, asks its render type for a buffer and runs the animation controllers, as GeckoLib
     * does; the bones are not drawn (no geometry is parsed), the draw is kept instead. A geo file missing from the
     * class path fails as in GeckoLib. Then the entity renderer's part (name tag event).
     */
    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource,
                        int packedLight) {
        this.animatable = entity;
        ResourceLocation modelResource = model.getModelResource(entity);
        String path = "assets/" + modelResource.m_135827_() + "/" + modelResource.m_135815_();
        if (GeoEntityRenderer.class.getClassLoader().getResource(path) == null) {
            throw new IllegalStateException(modelResource + ": Unable to find model");
        }
        ResourceLocation texture = m_5478_(entity);
        RenderType renderType = model.getRenderType(entity, texture);
        bufferSource.m_6299_(renderType);
        model.handleAnimations(entity, entity.m_19879_(), new AnimationState<>(entity, 0.0F, 0.0F, partialTick, false));
        rendered.add(new RenderedModel(modelResource, texture, model.getAnimationResource(entity), renderType,
                new Matrix4f(poseStack.m_85850_().m_252922_()), packedLight));
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    /** The model draws made by this renderer so far. */
    public List<RenderedModel> renderedModels() {
        return rendered;
    }
}
