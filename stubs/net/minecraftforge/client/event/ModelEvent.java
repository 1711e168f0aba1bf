// Stand-in for Forge's net.minecraftforge.client.event.ModelEvent: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.client.event;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;

public abstract class ModelEvent extends net.minecraftforge.eventbus.api.Event implements net.minecraftforge.fml.event.IModBusEvent {
    protected ModelEvent() {
    }

    public static class RegisterAdditional extends ModelEvent {
        private final Set<ResourceLocation> models;

        public RegisterAdditional(Set<ResourceLocation> models) {
            this.models = models;
        }

        public void register(ResourceLocation model) {
            models.add(model);
        }
    }

    /**
     * This stub carries only the model map, while Forge's event also hands out the model bakery.
     */
    public static class ModifyBakingResult extends ModelEvent {
        private final Map<ResourceLocation, BakedModel> models;

        public ModifyBakingResult(Map<ResourceLocation, BakedModel> models) {
            this.models = models;
        }

        public Map<ResourceLocation, BakedModel> getModels() {
            return models;
        }
    }

    /**
     * This stub carries only the model map, while Forge's event also gives the model manager and
     * bakery.
     */
    public static class BakingCompleted extends ModelEvent {
        private final Map<ResourceLocation, BakedModel> models;

        public BakingCompleted(Map<ResourceLocation, BakedModel> models) {
            this.models = models;
        }

        public Map<ResourceLocation, BakedModel> getModels() {
            return models;
        }
    }
}
