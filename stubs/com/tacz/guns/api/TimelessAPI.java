// Stand-in for TaCZ's com.tacz.guns.api.TimelessAPI: a plain replacement so the mod builds and runs here, not the real code.
package com.tacz.guns.api;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import com.tacz.guns.resource.index.CommonGunIndex;
import net.minecraft.resources.ResourceLocation;

/** The guns that the loaded gun packs define, by gun id. */
public final class TimelessAPI {
    private static final Map<ResourceLocation, CommonGunIndex> GUNS = new HashMap<>();

    private TimelessAPI() {
    }

    /** Adds a gun, as loading a gun pack does for each gun it defines. */
    public static void registerCommonGunIndex(ResourceLocation gunId, CommonGunIndex index) {
        GUNS.put(gunId, index);
    }

    public static Optional<CommonGunIndex> getCommonGunIndex(ResourceLocation gunId) {
        return Optional.ofNullable(GUNS.get(gunId));
    }
}
