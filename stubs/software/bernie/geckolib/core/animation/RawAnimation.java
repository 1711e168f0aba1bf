// Stand-in for GeckoLib's software.bernie.geckolib.core.animation.RawAnimation: a plain replacement so the mod builds and runs here, not the real code.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A queue of named animation stages. GeckoLib keeps LoopType on Animation; here it sits beside the stage. */
public final class RawAnimation {
    public enum LoopType { DEFAULT, PLAY_ONCE, HOLD_ON_LAST_FRAME, LOOP }

    public record Stage(String animationName, LoopType loopType, int loopCount) {}

    private final List<Stage> animationList = new ArrayList<>();

    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenLoop(String animationName) {
        animationList.add(new Stage(animationName, LoopType.LOOP, 1));
        return this;
    }

    public List<Stage> getAnimationStages() {
        return Collections.unmodifiableList(animationList);
    }
}
