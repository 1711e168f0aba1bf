// Stand-in for TaCZ's com.tacz.guns.client.gameplay.LocalPlayerShoot: a plain replacement so the mod builds and runs here, not the real code.
package com.tacz.guns.client.gameplay;

import com.tacz.guns.item.ModernKineticGunItem;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import net.minecraft.client.player.LocalPlayer;

/** The client side of the local player firing its main-hand gun, timed by the wall clock as TaCZ's is. */
public class LocalPlayerShoot {
    private final LocalPlayerDataHolder data;
    private final LocalPlayer player;

    public LocalPlayerShoot(LocalPlayerDataHolder data, LocalPlayer player) {
        this.data = data;
        this.player = player;
    }

    /**
     * A trigger pull now: refused while more than one tick (50 ms) of cooldown is left; otherwise the shot goes off once
     * the cooldown has run (TaCZ schedules it), and that moment becomes the last shot.
     */
    public boolean shoot() {
        GunData gunData = ModernKineticGunItem.getGunData(player.m_21205_());
        if (gunData == null) {
            return false;
        }
        long coolDown = getCoolDown(gunData);
        if (coolDown > 50) {
            return false;
        }
        // Only stamps the time; TaCZ also schedules the shot and sends it to the server.
        data.clientShootTimestamp = System.currentTimeMillis() + coolDown;
        return true;
    }

    /** Milliseconds the held gun must still wait now: its shot interval less the time since the last shot. */
    private long getCoolDown(GunData gunData) {
        long coolDown = gunData.getShootInterval() - (System.currentTimeMillis() - data.clientShootTimestamp);
        return Math.max(coolDown, 0);
    }
}
