// Stand-in for TaCZ's com.tacz.guns.util.AttachmentDataUtils: a plain replacement so the mod builds and runs here, not the real code.
package com.tacz.guns.util;

import com.tacz.guns.resource.pojo.data.gun.GunData;
import net.minecraft.world.item.ItemStack;

public final class AttachmentDataUtils {
    private AttachmentDataUtils() {
    }

    /** The magazine size of a gun stack with its attachments; the stand-in has no magazine attachments. */
    public static int getAmmoCountWithAttachment(ItemStack gunItem, GunData gunData) {
        return gunData.getAmmoAmount();
    }
}
