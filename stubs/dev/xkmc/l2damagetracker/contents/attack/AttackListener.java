// Stand-in for L2DamageTracker's AttackListener: a plain replacement so the mod builds and runs here, not the real code.
package dev.xkmc.l2damagetracker.contents.attack;

import net.minecraft.world.item.ItemStack;

/** A listener on each hit's stages; AttackEventHandler calls every registered one. */
public interface AttackListener {
    default void onHurt(AttackCache cache, ItemStack weapon) {
    }

    default void onDamageFinalized(AttackCache cache, ItemStack weapon) {
    }
}
