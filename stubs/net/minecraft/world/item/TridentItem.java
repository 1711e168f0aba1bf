// Stand-in for Minecraft's net.minecraft.world.item.TridentItem: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.item;

// Only checked with instanceof here; the stand-in registers no trident.
public class TridentItem extends Item {
    public TridentItem(Properties properties) {
        super(properties);
    }
}
