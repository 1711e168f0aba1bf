// Stand-in for Minecraft's net.minecraft.world.item.PickaxeItem: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;

public class PickaxeItem extends DiggerItem {
    public PickaxeItem(Tier tier, int attackDamage, float attackSpeed, Properties properties) {
        super((float) attackDamage, attackSpeed, tier, BlockTags.f_144280_, properties);
    }
}
