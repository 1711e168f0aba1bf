// Stand-in for Forge's net.minecraftforge.event.entity.player.ArrowLooseEvent: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;

// Cancelled: the bow looses no arrow.
@Cancelable
public class ArrowLooseEvent extends PlayerEvent {
    private final int charge;

    /**
     * Ignores bow, level, hasAmmo, unlike Forge.
     */
    public ArrowLooseEvent(Player player, ItemStack bow, Level level, int charge, boolean hasAmmo) {
        super(player);
        this.charge = charge;
    }

    public int getCharge() {
        return charge;
    }
}
