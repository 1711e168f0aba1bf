// Stand-in for TaCZ's com.tacz.guns.resource.pojo.data.gun.GunData: a plain replacement so the mod builds and runs here, not the real code.
package com.tacz.guns.resource.pojo.data.gun;

/** A gun's data as its gun pack gives it: magazine size, fire rate, reload times and its bullet. */
public class GunData {
    private final int ammoAmount;
    private final int roundsPerMinute;
    private final GunReloadTime reloadTime;
    private final BulletData bulletData;

    public GunData(int ammoAmount, int roundsPerMinute, GunReloadTime reloadTime, BulletData bulletData) {
        this.ammoAmount = ammoAmount;
        this.roundsPerMinute = roundsPerMinute;
        this.reloadTime = reloadTime;
        this.bulletData = bulletData;
    }

    public int getAmmoAmount() {
        return ammoAmount;
    }

    /** Milliseconds between two shots at the gun's rate of fire. */
    public long getShootInterval() {
        return 60_000L / roundsPerMinute;
    }

    public GunReloadTime getReloadTime() {
        return reloadTime;
    }

    public BulletData getBulletData() {
        return bulletData;
    }
}
