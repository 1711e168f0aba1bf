// Stand-in for GeckoLib's software.bernie.geckolib.animatable.GeoEntity: a plain replacement so the mod builds and runs here, not the real code.
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;

public interface GeoEntity extends software.bernie.geckolib.core.animatable.GeoAnimatable {
    @Override
    default double getTick(Object entity) {
        return ((Entity) entity).f_19797_;
    }
}
