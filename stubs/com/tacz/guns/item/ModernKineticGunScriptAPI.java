// Stand-in for TaCZ's com.tacz.guns.item.ModernKineticGunScriptAPI: a plain replacement so the mod builds and runs here, not the real code.
package com.tacz.guns.item;

import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.entity.shooter.ShooterDataHolder;
import com.tacz.guns.resource.pojo.data.gun.BulletData;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.LogicalSide;

/** What a gun's script may ask and do for one shooter and gun stack. */
public class ModernKineticGunScriptAPI {
    private final LivingEntity shooter;
    private final ItemStack itemStack;
    private final ShooterDataHolder dataHolder;

    public ModernKineticGunScriptAPI(LivingEntity shooter, ItemStack itemStack, ShooterDataHolder dataHolder) {
        this.shooter = shooter;
        this.itemStack = itemStack;
        this.dataHolder = dataHolder;
    }

    public long getShootInterval() {
        GunData gun = ModernKineticGunItem.getGunData(itemStack);
        return gun == null ? 0L : gun.getShootInterval();
    }

    /** Milliseconds since the reload under way began; 0 when none is. */
    public long getReloadTime() {
        return dataHolder.reloadStateType.isReloading() ? System.currentTimeMillis() - dataHolder.reloadTimestamp : 0L;
    }

    public boolean hasAmmoToConsume() {
        return ModernKineticGunItem.INSTANCE.getCurrentAmmoCount(itemStack) > 0
                || ModernKineticGunItem.INSTANCE.hasBulletInBarrel(itemStack);
    }

    /** Takes one round from the magazine; false when it is empty. */
    public boolean reduceAmmoOnce() {
        int ammo = ModernKineticGunItem.INSTANCE.getCurrentAmmoCount(itemStack);
        if (ammo <= 0) {
            return false;
        }
        ModernKineticGunItem.INSTANCE.setCurrentAmmoCount(itemStack, ammo - 1);
        return true;
    }

    /** One shot: GunFireEvent, the round it takes, then each of the gun's bullets added to the level. */
    public void shootOnce(boolean consumeAmmo) {
        GunData gun = ModernKineticGunItem.getGunData(itemStack);
        if (gun == null || MinecraftForge.EVENT_BUS.post(new GunFireEvent(shooter, itemStack, LogicalSide.SERVER))
                || consumeAmmo && !reduceAmmoOnce()) {
            return;
        }
        BulletData bullet = gun.getBulletData();
        Level level = shooter.m_9236_();
        for (int i = 0; i < bullet.getBulletAmount(); i++) {
            level.m_7967_(new EntityKineticBullet(level, shooter, itemStack, bullet));
        }
    }
}
