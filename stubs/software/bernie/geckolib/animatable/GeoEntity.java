// Stand-in for GeckoLib's software.bernie.geckolib.animatable.GeoEntity: a plain replacement so the mod builds and runs here, not the real code.
package software.bernie.geckolib.animatable;

public interface GeoEntity extends software.bernie.geckolib.core.animatable.GeoAnimatable {
}
