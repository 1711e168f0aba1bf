// Stand-in for L2DamageTracker's CustomAttackListener: a plain replacement so the mod builds and runs here, not the real code.
package dev.xkmc.l2damagetracker.compat;

import java.util.function.BiConsumer;

import dev.xkmc.l2damagetracker.contents.attack.AttackCache;
import dev.xkmc.l2damagetracker.contents.attack.AttackListener;
import net.minecraft.world.item.ItemStack;

/** A listener a script built: it runs the script's hurt callback. */
public class CustomAttackListener implements AttackListener {
    private final BiConsumer<AttackCache, ItemStack> onHurt;

    public CustomAttackListener(BiConsumer<AttackCache, ItemStack> onHurt) {
        this.onHurt = onHurt;
    }

    @Override
    public void onHurt(AttackCache cache, ItemStack weapon) {
        onHurt.accept(cache, weapon);
    }
}
