// Stand-in for GeckoLib's software.bernie.geckolib.renderer.GeoEntityRenderer: a plain replacement so the mod builds and runs here, not the real code.
package software.bernie.geckolib.renderer;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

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
    private final List<RenderedModel> rendered = new ArrayList<>();

    public GeoEntityRenderer(EntityRendererProvider.Context renderManager, GeoModel<T> model) {
        super(renderManager);
        this.model = model;
    }

    @Override
    public ResourceLocation m_5478_(T animatable) {
        return model.getTextureResource(animatable);
    }

    // render: draws the geo file's cubes as plain quads, runs the animation controllers, keeps the draw, then the name tag event.
    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource,
                        int packedLight) {
        ResourceLocation modelResource = model.getModelResource(entity);
        JsonObject geo = GeoModel.readJson(modelResource);
        ResourceLocation texture = m_5478_(entity);
        RenderType renderType = model.getRenderType(entity, texture);
        VertexConsumer buffer = bufferSource.m_6299_(renderType);
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        for (JsonElement geometry : geo.getAsJsonArray("minecraft:geometry")) {
            // Unlike GeckoLib, bone pivots, rotations and animated poses are not applied; cubes
            // are drawn where the geo file places them.
            for (JsonElement bone : geometry.getAsJsonObject().getAsJsonArray("bones")) {
                JsonArray cubes = bone.getAsJsonObject().getAsJsonArray("cubes");
                for (JsonElement cube : cubes == null ? new JsonArray() : cubes) {
                    drawCube(buffer, pose, cube.getAsJsonObject());
                }
            }
        }
        model.handleAnimations(entity, entity.m_19879_(), new AnimationState<>());
        rendered.add(new RenderedModel(modelResource, texture, model.getAnimationResource(entity), renderType,
                new Matrix4f(poseStack.m_85850_().m_252922_()), packedLight));
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    // A cube's six faces, its x mirrored as GeckoLib bakes it, in blocks (geo units are pixels).
    private static void drawCube(VertexConsumer buffer, Matrix4f pose, JsonObject cube) {
        JsonArray o = cube.getAsJsonArray("origin");
        JsonArray size = cube.getAsJsonArray("size");
        float[] min = new float[3];
        float[] max = new float[3];
        for (int i = 0; i < 3; i++) {
            min[i] = o.get(i).getAsFloat() / 16.0F;
            max[i] = (o.get(i).getAsFloat() + size.get(i).getAsFloat()) / 16.0F;
        }
        float minX = -max[0];
        max[0] = -min[0];
        min[0] = minX;
        int[] faces = {0, 4, 6, 2, 1, 3, 7, 5, 0, 1, 5, 4, 2, 6, 7, 3, 0, 2, 3, 1, 4, 5, 7, 6};
        for (int corner : faces) {
            // Only position and white colour are written per vertex; GeckoLib also writes UV,
            // overlay, light and normal.
            buffer.m_252986_(pose, (corner & 1) == 0 ? min[0] : max[0], (corner & 2) == 0 ? min[1] : max[1],
                    (corner & 4) == 0 ? min[2] : max[2]).m_6122_(255, 255, 255, 255).m_5752_();
        }
    }

    /** The model draws made by this renderer so far. */
    public List<RenderedModel> renderedModels() {
        return rendered;
    }
}
