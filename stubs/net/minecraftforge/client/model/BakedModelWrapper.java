// Stand-in for Forge's net.minecraftforge.client.model.BakedModelWrapper: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.client.model;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;

/**
 * Only m_7343_ delegates, unlike Forge.
 */
public abstract class BakedModelWrapper<T extends BakedModel> implements BakedModel {
    protected final T originalModel;

    public BakedModelWrapper(T originalModel) {
        this.originalModel = originalModel;
    }

    @Override
    public ItemOverrides m_7343_() {
        return originalModel.m_7343_();
    }
}
