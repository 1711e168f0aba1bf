// Stand-in for GeckoLib's software.bernie.geckolib.model.GeoModel: a plain replacement so the mod builds and runs here, not the real code.
package software.bernie.geckolib.model;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation.LoopType;

public abstract class GeoModel<T extends GeoAnimatable> {
    private static final Map<ResourceLocation, JsonObject> FILES = new ConcurrentHashMap<>();

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public RenderType getRenderType(T animatable, ResourceLocation texture) {
        return RenderType.m_110458_(texture);
    }

    /** Runs every controller of the animatable's manager for this frame. */
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
        // Only the controllers run here, while GeckoLib also keeps tick data and poses the model's
        // bones in this step.
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
            controller.process(this, animationState);
        }
    }

    /** The named animation of the animatable's animation file, or null; a missing file fails as in GeckoLib. */
    public Animation getAnimation(T animatable, String name) {
        JsonObject animations = readJson(getAnimationResource(animatable)).getAsJsonObject("animations");
        JsonObject json = animations == null ? null : animations.getAsJsonObject(name);
        if (json == null) {
            return null;
        }
        JsonElement loop = json.get("loop");
        LoopType loopType = loop == null ? LoopType.PLAY_ONCE
                : "hold_on_last_frame".equals(loop.getAsString()) ? LoopType.HOLD_ON_LAST_FRAME
                : loop.getAsBoolean() ? LoopType.LOOP : LoopType.PLAY_ONCE;
        // When animation_length is missing, GeckoLib works the length out from the keyframes, but
        // here it is 0. Seconds become ticks, so 1.5 gives 30.
        double seconds = json.has("animation_length") ? json.get("animation_length").getAsDouble() : 0.0D;
        return new Animation(name, seconds * 20.0D, loopType);
    }

    /** A JSON file of the mod's assets (GeckoLib's resource cache), read once. */
    public static JsonObject readJson(ResourceLocation location) {
        // Read from the class path and never refreshed, unlike GeckoLib's cache, which resource
        // packs feed and each resource reload rebuilds.
        return FILES.computeIfAbsent(location, id -> {
            String path = "assets/" + id.m_135827_() + "/" + id.m_135815_();
            try (InputStream in = GeoModel.class.getClassLoader().getResourceAsStream(path)) {
                if (in == null) {
                    throw new IllegalStateException(id + ": Unable to find file");
                }
                return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(id + ": Unable to read file", e);
            }
        });
    }
}
