// Stand-in for TaCZ's com.tacz.guns.client.gameplay.LocalPlayerShoot: a plain replacement so the mod builds and runs here, not the real code.
package com.tacz.guns.client.gameplay;

import com.tacz.guns.item.ModernKineticGunItem;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import net.minecraft.client.player.LocalPlayer;

/** The client side of the local player firing its main-hand gun. */
public class LocalPlayerShoot {
    private final LocalPlayer player;
    private long clientShootTimestamp = -1L;

    public LocalPlayerShoot(LocalPlayer player) {
        this.player = player;
    }

    /** Milliseconds the held gun must still wait at this timestamp. */
    public long getCoolDown(long timestamp) {
        GunData gun = ModernKineticGunItem.getGunData(player.m_21205_());
        return gun == null ? 0L : Math.max(0L, gun.getShootInterval() - (timestamp - clientShootTimestamp));
    }

    /** A trigger pull at this timestamp; true when the gun was ready and fired. */
    public boolean shoot(long timestamp) {
        if (ModernKineticGunItem.getGunData(player.m_21205_()) == null || getCoolDown(timestamp) > 0L) {
            return false;
        }
        clientShootTimestamp = timestamp;
        return true;
    }
}
