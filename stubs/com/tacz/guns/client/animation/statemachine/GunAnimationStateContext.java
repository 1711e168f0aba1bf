// Stand-in for TaCZ's com.tacz.guns.client.animation.statemachine.GunAnimationStateContext: a plain replacement so the mod builds and runs here, not the real code.
package com.tacz.guns.client.animation.statemachine;

import com.tacz.guns.item.ModernKineticGunItem;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import net.minecraft.world.item.ItemStack;

/** What a gun's animation state machine reads of the gun it animates. */
public class GunAnimationStateContext {
    private ItemStack currentGunItem = ItemStack.f_41583_;

    public void setCurrentGunItem(ItemStack currentGunItem) {
        this.currentGunItem = currentGunItem;
    }

    public long getShootInterval() {
        GunData gun = ModernKineticGunItem.getGunData(currentGunItem);
        return gun == null ? 0L : gun.getShootInterval();
    }
}
