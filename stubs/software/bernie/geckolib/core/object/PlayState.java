// Stand-in for GeckoLib's software.bernie.geckolib.core.object.PlayState: a plain replacement so the mod builds and runs here, not the real code.
package software.bernie.geckolib.core.object;

public enum PlayState {
    CONTINUE,
    STOP
}
