// Stand-in for GeckoLib's software.bernie.geckolib.core.animation.Animation: a plain replacement so the mod builds and runs here, not the real code.
package software.bernie.geckolib.core.animation;

/** One animation of an animation file: its name, length in ticks and loop type (keyframes are not kept). */
public record Animation(String name, double length, RawAnimation.LoopType loopType) {}
