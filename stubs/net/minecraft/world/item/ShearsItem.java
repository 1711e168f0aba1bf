// Stand-in for Minecraft's net.minecraft.world.item.ShearsItem: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.item;

/**
 * The game's shears also override mining speed and drops.
 */
public class ShearsItem extends Item {
    public ShearsItem(Properties properties) {
        super(properties);
    }
}
