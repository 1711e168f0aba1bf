// Stand-in for TaCZ's com.tacz.guns.entity.shooter.LivingEntityShoot: a plain replacement so the mod builds and runs here, not the real code.
package com.tacz.guns.entity.shooter;

import com.tacz.guns.api.event.common.GunShootEvent;
import com.tacz.guns.item.ModernKineticGunItem;
import com.tacz.guns.item.ModernKineticGunScriptAPI;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.LogicalSide;

/** The server side of a shooter firing its held gun. */
public class LivingEntityShoot {
    private final LivingEntity shooter;
    private final ShooterDataHolder data;

    public LivingEntityShoot(LivingEntity shooter, ShooterDataHolder data) {
        this.shooter = shooter;
        this.data = data;
    }

    /**
     * Milliseconds the held gun must still wait at this timestamp: its shot interval less the time since the last shot,
     * less TaCZ's 5 ms window for latency.
     */
    public long getShootCoolDown(long timestamp) {
        GunData gun = ModernKineticGunItem.getGunData(data.currentGunItem.get());
        return gun == null ? 0L : Math.max(0L, gun.getShootInterval() - (timestamp - data.shootTimestamp) - 5L);
    }

    /** A trigger pull at this timestamp: a ready, not reloading gun posts GunShootEvent and fires one shot. */
    public boolean shoot(long timestamp) {
        ItemStack gunItem = data.currentGunItem.get();
        if (ModernKineticGunItem.getGunData(gunItem) == null || data.reloadStateType.isReloading()
                || getShootCoolDown(timestamp) > 0L
                || MinecraftForge.EVENT_BUS.post(new GunShootEvent(shooter, gunItem, LogicalSide.SERVER))) {
            return false;
        }
        data.shootTimestamp = timestamp;
        new ModernKineticGunScriptAPI(shooter, gunItem, data).shootOnce(true);
        return true;
    }
}
