// Stand-in for Minecraft's net.minecraft.client.renderer.item.ItemProperties: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ItemPropertyFunction>> PROPERTIES = new HashMap<>();

    public static synchronized ItemPropertyFunction register(Item item, ResourceLocation name, ItemPropertyFunction property) {
        PROPERTIES.computeIfAbsent(item, k -> new HashMap<>()).put(name, property);
        return property;
    }

    public static synchronized ItemPropertyFunction m_117829_(Item item, ResourceLocation name) {
        // Vanilla checks generic properties such as damage first; none exist here.
        Map<ResourceLocation, ItemPropertyFunction> own = PROPERTIES.get(item);
        return own == null ? null : own.get(name);
    }
}
