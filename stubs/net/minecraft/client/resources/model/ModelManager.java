// Stand-in for Minecraft's net.minecraft.client.resources.model.ModelManager: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.client.resources.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.eventbus.api.Event;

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

    // The model reload (ModelBakery, then apply), with the model events Forge posts to every mod bus: every item's
    // "inventory" model (the game's own from its jar, another's from its JSON), the models mods add through
    // RegisterAdditional, ModifyBakingResult on the baked map, then BakingCompleted.
    public void reload(Consumer<Event> modBuses) {
        Map<ResourceLocation, BakedModel> models = new HashMap<>();
        // Only items' inventory models are made; vanilla also bakes a model for each block state.
        for (ResourceLocation item : BuiltInRegistries.f_257033_.m_6566_()) {
            ModelResourceLocation id = new ModelResourceLocation(item, "inventory");
            models.put(id, load(id));
        }
        Set<ResourceLocation> additional = new LinkedHashSet<>();
        modBuses.accept(new ModelEvent.RegisterAdditional(additional));
        for (ResourceLocation id : additional) {
            models.computeIfAbsent(id, this::load);
        }
        modBuses.accept(new ModelEvent.ModifyBakingResult(models));
        this.f_119397_ = models;
        modBuses.accept(new ModelEvent.BakingCompleted(Collections.unmodifiableMap(models)));
    }

    private BakedModel load(ResourceLocation id) {
        // Ids in the minecraft namespace load without any JSON check, so even a misspelt one gets
        // a model, unlike vanilla.
        return "minecraft".equals(id.m_135827_()) || jsonExists(id) ? new LoadedModel(id) : missingModel;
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
