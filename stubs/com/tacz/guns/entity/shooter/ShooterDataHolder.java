// Stand-in for TaCZ's com.tacz.guns.entity.shooter.ShooterDataHolder: a plain replacement so the mod builds and runs here, not the real code.
package com.tacz.guns.entity.shooter;

import java.util.function.Supplier;

import com.tacz.guns.api.entity.ReloadState;
import net.minecraft.world.item.ItemStack;

/** A shooter's gun state; timestamps are in milliseconds. */
public class ShooterDataHolder {
    public long shootTimestamp = -1L;
    public long reloadTimestamp = -1L;
    public ReloadState.StateType reloadStateType = ReloadState.StateType.NOT_RELOADING;
    public Supplier<ItemStack> currentGunItem = () -> ItemStack.f_41583_;
}
