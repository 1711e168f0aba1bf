// Stand-in for Minecraft's net.minecraft.client.renderer.entity.ItemRenderer: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Matrix4f;

/**
 * Records each item draw, with a copy of the pose at that moment, and never writes vertices to the
 * buffer source, which the game's renderer fills.
 */
public class ItemRenderer {
    /** One item draw: what, how, with which model, and the pose matrix at that moment. */
    public record RenderedItem(ItemStack stack, ItemDisplayContext displayContext, boolean leftHand, BakedModel model,
                               Matrix4f pose, int packedLight, int packedOverlay) {}

    private final ModelManager modelManager;
    private final List<RenderedItem> rendered = new ArrayList<>();

    public ItemRenderer(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    /** getModel: the item's "inventory" model from the model manager, then its overrides. */
    public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) {
        // Every item resolves through its inventory model here; the game instead picks dedicated
        // in-hand models for the trident and the spyglass.
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        BakedModel model = id == null ? modelManager.m_119409_()
                : modelManager.m_119422_(new ModelResourceLocation(id, "inventory"));
        ClientLevel clientLevel = level instanceof ClientLevel client ? client : null;
        BakedModel resolved = model.m_7343_().m_173464_(model, stack, clientLevel, entity, seed);
        return resolved == null ? modelManager.m_119409_() : resolved;
    }

    public void m_269128_(ItemStack stack, ItemDisplayContext displayContext, int packedLight, int packedOverlay,
                          PoseStack poseStack, MultiBufferSource buffer, Level level, int seed) {
        m_269491_(null, stack, displayContext, false, poseStack, buffer, level, packedLight, packedOverlay, seed);
    }

    public void m_269491_(LivingEntity entity, ItemStack stack, ItemDisplayContext displayContext, boolean leftHand,
                          PoseStack poseStack, MultiBufferSource buffer, Level level, int packedLight, int packedOverlay,
                          int seed) {
        if (!stack.m_41619_()) {
            BakedModel model = m_174264_(stack, level, entity, seed);
            m_115143_(stack, displayContext, leftHand, poseStack, buffer, packedLight, packedOverlay, model);
        }
    }

    /** render: the stand-in bakes no quads, so it keeps the draw instead. */
    public void m_115143_(ItemStack stack, ItemDisplayContext displayContext, boolean leftHand, PoseStack poseStack,
                          MultiBufferSource buffer, int packedLight, int packedOverlay, BakedModel model) {
        if (!stack.m_41619_()) {
            rendered.add(new RenderedItem(stack, displayContext, leftHand, model,
                    new Matrix4f(poseStack.m_85850_().m_252922_()), packedLight, packedOverlay));
        }
    }

    /** The items drawn so far, in order. */
    public List<RenderedItem> renderedItems() {
        return rendered;
    }
}
