// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderers: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.client.renderer.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> f_174031_ = new ConcurrentHashMap<>();

    public static <T extends Entity> void m_174036_(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        f_174031_.put(type, provider);
    }

    static EntityRendererProvider<?> provider(EntityType<?> type) {
        return f_174031_.get(type);
    }
}
