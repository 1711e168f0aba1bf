// Stand-in for GeckoLib's software.bernie.geckolib.core.animation.AnimationController: a plain replacement so the mod builds and runs here, not the real code.
package software.bernie.geckolib.core.animation;

import org.apache.logging.log4j.LogManager;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.model.GeoModel;

/** Keeps its state handler, the animation it last set and the one found for it in the animation file; no keyframes are played here. */
public class AnimationController<T extends GeoAnimatable> {
    protected final T animatable;
    protected final String name;
    protected final AnimationStateHandler<T> stateHandler;
    protected RawAnimation currentRawAnimation;
    protected Animation currentAnimation;

    /**
     * transitionTickTime is ignored in this stub; GeckoLib uses it to blend into each new
     * animation over that many ticks.
     */
    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        this.animatable = animatable;
        this.name = name;
        this.stateHandler = animationHandler;
    }

    public String getName() {
        return name;
    }

    public void setAnimation(RawAnimation rawAnimation) {
        this.currentRawAnimation = rawAnimation;
    }

    public Animation getCurrentAnimation() {
        return currentAnimation;
    }

    /** One animation tick: asks the state handler (STOP: nothing more), then finds its first stage in the model's animation file. */
    public void process(GeoModel<T> model, AnimationState<T> state) {
        state.withController(this);
        if (stateHandler.handle(state) != PlayState.STOP && currentRawAnimation != null
                && !currentRawAnimation.getAnimationStages().isEmpty()) {
            String name = currentRawAnimation.getAnimationStages().get(0).animationName();
            currentAnimation = model.getAnimation(animatable, name);
            if (currentAnimation == null) {
                LogManager.getLogger().warn("Unable to find animation: {} for {}", name, animatable.getClass().getSimpleName());
            }
        }
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
