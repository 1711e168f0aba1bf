// Stand-in for Minecraft's net.minecraft.client.resources.model.ModelBakery: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.client.resources.model;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Holds the top-level models of one bake (see ModelManager.bake). */
public class ModelBakery {
    private final Map<ResourceLocation, BakedModel> f_119212_;

    public ModelBakery(Map<ResourceLocation, BakedModel> bakedTopLevelModels) {
        this.f_119212_ = bakedTopLevelModels;
    }

    public Map<ResourceLocation, BakedModel> m_119251_() {
        return f_119212_;
    }
}
