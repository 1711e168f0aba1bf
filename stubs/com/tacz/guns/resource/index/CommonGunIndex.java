// Stand-in for TaCZ's com.tacz.guns.resource.index.CommonGunIndex: a plain replacement so the mod builds and runs here, not the real code.
package com.tacz.guns.resource.index;

import com.tacz.guns.resource.pojo.data.gun.GunData;

/** One gun of a gun pack: its type ("rifle", "sniper", "shotgun", ...) and its data. */
public class CommonGunIndex {
    private final String type;
    private final GunData gunData;

    public CommonGunIndex(String type, GunData gunData) {
        this.type = type;
        this.gunData = gunData;
    }

    public String getType() {
        return type;
    }

    public GunData getGunData() {
        return gunData;
    }
}
