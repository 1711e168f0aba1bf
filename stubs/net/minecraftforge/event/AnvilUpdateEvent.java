// Stand-in for Forge's net.minecraftforge.event.AnvilUpdateEvent: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.event;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;

// Cancelled: the anvil shows no output. A non-empty output replaces the vanilla result with this cost.
@Cancelable
public class AnvilUpdateEvent extends net.minecraftforge.eventbus.api.Event {
    private final ItemStack left;
    private final ItemStack right;
    private ItemStack output;
    private long cost;

    /**
     * name and player are dropped; Forge exposes both.
     */
    public AnvilUpdateEvent(ItemStack left, ItemStack right, String name, long cost, Player player) {
        this.left = left;
        this.right = right;
        this.cost = cost;
        this.output = ItemStack.f_41583_;
    }

    public ItemStack getLeft() {
        return left;
    }

    public ItemStack getRight() {
        return right;
    }

    public ItemStack getOutput() {
        return output;
    }

    public void setOutput(ItemStack output) {
        this.output = output;
    }

    public long getCost() {
        return cost;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }
}
