// Stand-in for TaCZ's com.tacz.guns.resource.pojo.data.gun.GunReloadTime: a plain replacement so the mod builds and runs here, not the real code.
package com.tacz.guns.resource.pojo.data.gun;

/** Seconds a reload takes: from an empty magazine, or a tactical one with rounds left. */
public class GunReloadTime {
    private final float emptyTime;
    private final float tacticalTime;

    public GunReloadTime(float emptyTime, float tacticalTime) {
        this.emptyTime = emptyTime;
        this.tacticalTime = tacticalTime;
    }

    public float getEmptyTime() {
        return emptyTime;
    }

    public float getTacticalTime() {
        return tacticalTime;
    }
}
