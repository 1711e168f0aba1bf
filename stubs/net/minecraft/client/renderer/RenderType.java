// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/** A named render type, with the texture it binds (null for untextured types). Same arguments give the same instance. */
public abstract class RenderType {
    private static final RenderType LIGHTNING = new CompositeRenderType("lightning", null);
    private static final Map<ResourceLocation, RenderType> ENTITY_TRANSLUCENT = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, RenderType> ENTITY_CUTOUT_NO_CULL = new ConcurrentHashMap<>();

    private final String name;
    private final ResourceLocation texture;

    protected RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType m_110502_() {
        return LIGHTNING;
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        return ENTITY_TRANSLUCENT.computeIfAbsent(texture, t -> new CompositeRenderType("entity_translucent", t));
    }

    public static RenderType m_110458_(ResourceLocation texture) {
        return ENTITY_CUTOUT_NO_CULL.computeIfAbsent(texture, t -> new CompositeRenderType("entity_cutout_no_cull", t));
    }

    @Override
    public String toString() {
        return texture == null ? "RenderType[" + name + "]" : "RenderType[" + name + ":" + texture + "]";
    }

    private static final class CompositeRenderType extends RenderType {
        CompositeRenderType(String name, ResourceLocation texture) {
            super(name, texture);
        }
    }
}
