// Stand-in for Minecraft's net.minecraft.client.resources.model.BakedModel: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.model.ItemOverrides;

public interface BakedModel {
    ItemOverrides m_7343_();
}
