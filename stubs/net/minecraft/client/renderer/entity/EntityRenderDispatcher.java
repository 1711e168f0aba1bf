// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderDispatcher: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Builds each renderer lazily from its registered provider, whereas the game builds them all on
 * resource reload; the font argument is also dropped, though the game passes it on to renderers.
 */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final Minecraft minecraft;
    private final ItemRenderer itemRenderer;
    private ItemInHandRenderer itemInHandRenderer;

    public EntityRenderDispatcher(Minecraft minecraft, ItemRenderer itemRenderer, Font font) {
        this.minecraft = minecraft;
        this.itemRenderer = itemRenderer;
    }

    /** The renderer for the entity's type, made from its registered provider on first use; null when none is registered. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        EntityType<?> type = entity.m_6095_();
        EntityRenderer<?> renderer = renderers.get(type);
        if (renderer == null) {
            EntityRendererProvider<?> provider = EntityRenderers.provider(type);
            if (provider == null) {
                return null;
            }
            renderer = provider.m_174009_(new EntityRendererProvider.Context(this));
            renderers.put(type, renderer);
        }
        return (EntityRenderer<? super T>) renderer;
    }

    /**
     * Only the renderer's own render runs here; the game's dispatcher also draws shadows and fire
     * at this point.
     */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float rotationYaw, float partialTick,
                                             PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        if (renderer == null) {
            return;
        }
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        renderer.m_7392_(entity, rotationYaw, partialTick, poseStack, buffer, packedLight);
        poseStack.m_85849_();
    }

    public synchronized ItemInHandRenderer m_234586_() {
        if (itemInHandRenderer == null) {
            itemInHandRenderer = new ItemInHandRenderer(minecraft, this, itemRenderer);
        }
        return itemInHandRenderer;
    }
}
