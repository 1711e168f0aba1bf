// Stand-in for TaCZ's com.tacz.guns.entity.shooter.LivingEntityReload: a plain replacement so the mod builds and runs here, not the real code.
package com.tacz.guns.entity.shooter;

import com.tacz.guns.api.entity.ReloadState;
import com.tacz.guns.item.ModernKineticGunItem;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import com.tacz.guns.resource.pojo.data.gun.GunReloadTime;
import com.tacz.guns.util.AttachmentDataUtils;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** A shooter reloading its held gun; the reload runs on the wall clock from reloadTimestamp. */
public class LivingEntityReload {
    private final LivingEntity shooter;
    private final ShooterDataHolder data;

    public LivingEntityReload(LivingEntity shooter, ShooterDataHolder data) {
        this.shooter = shooter;
        this.data = data;
    }

    /** Starts an empty or tactical reload, unless one runs or the magazine is full. */
    public void reload() {
        ItemStack gunItem = data.currentGunItem.get();
        GunData gun = ModernKineticGunItem.getGunData(gunItem);
        if (gun == null || data.reloadStateType.isReloading()) {
            return;
        }
        int ammo = ModernKineticGunItem.INSTANCE.getCurrentAmmoCount(gunItem);
        if (ammo >= AttachmentDataUtils.getAmmoCountWithAttachment(gunItem, gun)) {
            return;
        }
        data.reloadTimestamp = System.currentTimeMillis();
        data.reloadStateType = ammo == 0 ? ReloadState.StateType.EMPTY_RELOAD_FEEDING
                : ReloadState.StateType.TACTICAL_RELOAD_FEEDING;
    }

    /** Once a tick: the time the reload has left; once it has run out the magazine is filled and the reload ends. */
    public ReloadState tickReloadState() {
        ReloadState.StateType type = data.reloadStateType;
        ItemStack gunItem = data.currentGunItem.get();
        GunData gun = ModernKineticGunItem.getGunData(gunItem);
        if (!type.isReloading() || gun == null) {
            data.reloadStateType = ReloadState.StateType.NOT_RELOADING;
            return new ReloadState(ReloadState.StateType.NOT_RELOADING, ReloadState.NOT_RELOADING_COUNTDOWN);
        }
        GunReloadTime time = gun.getReloadTime();
        float seconds = type == ReloadState.StateType.EMPTY_RELOAD_FEEDING ? time.getEmptyTime() : time.getTacticalTime();
        long countDown = (long) (seconds * 1000) - (System.currentTimeMillis() - data.reloadTimestamp);
        if (countDown > 0L) {
            return new ReloadState(type, countDown);
        }
        // Fills the magazine without taking any ammo from the shooter; TaCZ draws the rounds from
        // its inventory.
        ModernKineticGunItem.INSTANCE.setCurrentAmmoCount(gunItem, AttachmentDataUtils.getAmmoCountWithAttachment(gunItem, gun));
        data.reloadStateType = ReloadState.StateType.NOT_RELOADING;
        return new ReloadState(ReloadState.StateType.NOT_RELOADING, ReloadState.NOT_RELOADING_COUNTDOWN);
    }
}
