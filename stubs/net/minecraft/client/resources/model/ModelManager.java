// Stand-in for Minecraft's net.minecraft.client.resources.model.ModelManager: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.client.resources.model;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.eventbus.api.IEventBus;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ModelManager {
    private static final Logger LOGGER = LogManager.getLogger();

    private final BakedModel missingModel = new LoadedModel(new ModelResourceLocation("minecraft", "builtin/missing", "missing"));
    private Map<ResourceLocation, BakedModel> f_119397_ = Collections.emptyMap();

    public BakedModel m_119422_(ModelResourceLocation location) {
        return f_119397_.getOrDefault(location, missingModel);
    }

    public BakedModel m_119409_() {
        return missingModel;
    }

    // The model reload on the mod bus: RegisterAdditional, bake (vanillaModels count as loaded), ModifyBakingResult, BakingCompleted.
    public void bake(IEventBus modBus, Collection<? extends ResourceLocation> vanillaModels) {
        Map<ResourceLocation, BakedModel> models = new HashMap<>();
        for (ResourceLocation id : vanillaModels) {
            models.put(id, new LoadedModel(id));
        }
        Set<ResourceLocation> additional = new LinkedHashSet<>();
        modBus.post(new ModelEvent.RegisterAdditional(additional));
        for (ResourceLocation id : additional) {
            if (!models.containsKey(id)) {
                models.put(id, jsonExists(id) ? new LoadedModel(id) : missingModel);
            }
        }
        modBus.post(new ModelEvent.ModifyBakingResult(models));
        this.f_119397_ = models;
        modBus.post(new ModelEvent.BakingCompleted(Collections.unmodifiableMap(models)));
    }

    private static boolean jsonExists(ResourceLocation id) {
        String path;
        if (id instanceof ModelResourceLocation mrl) {
            path = "inventory".equals(mrl.m_119448_()) ? "models/item/" + id.m_135815_() : "blockstates/" + id.m_135815_();
        } else {
            path = "models/" + id.m_135815_();
        }
        String resource = "assets/" + id.m_135827_() + "/" + path + ".json";
        if (ModelManager.class.getClassLoader().getResource(resource) != null) {
            return true;
        }
        LOGGER.warn("Unable to load model: '{}' referenced from: {}", resource, id);
        return false;
    }

    /** A baked model known by its id; the stand-in bakes no quads. */
    private static final class LoadedModel implements BakedModel {
        private final ResourceLocation id;

        LoadedModel(ResourceLocation id) {
            this.id = id;
        }

        @Override
        public ItemOverrides m_7343_() {
            return ItemOverrides.f_111734_;
        }

        @Override
        public String toString() {
            return "BakedModel[" + id + "]";
        }
    }
}
