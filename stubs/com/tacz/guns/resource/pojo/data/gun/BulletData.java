// Stand-in for TaCZ's com.tacz.guns.resource.pojo.data.gun.BulletData: a plain replacement so the mod builds and runs here, not the real code.
package com.tacz.guns.resource.pojo.data.gun;

/** What a gun fires: damage per bullet, bullets per shot (pellets), speed in blocks a tick, targets it passes through. */
public class BulletData {
    private final float damageAmount;
    private final int bulletAmount;
    private final float speed;
    private final int pierce;
    private final float headShotMultiplier;

    public BulletData(float damageAmount, int bulletAmount, float speed, int pierce, float headShotMultiplier) {
        this.damageAmount = damageAmount;
        this.bulletAmount = bulletAmount;
        this.speed = speed;
        this.pierce = pierce;
        this.headShotMultiplier = headShotMultiplier;
    }

    public float getDamageAmount() {
        return damageAmount;
    }

    public int getBulletAmount() {
        return bulletAmount;
    }

    public float getSpeed() {
        return speed;
    }

    public int getPierce() {
        return pierce;
    }

    public float getHeadShotMultiplier() {
        return headShotMultiplier;
    }
}
