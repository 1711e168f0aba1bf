// Stand-in for Celestial Enchantments' CEAttackListener: a plain replacement so the mod builds and runs here, not the real code.
package com.xiaoyue.celestial_enchantments.event;

import dev.xkmc.l2damagetracker.contents.attack.AttackCache;
import dev.xkmc.l2damagetracker.contents.attack.AttackListener;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/** Its enchantments' extra damage on every hit: one point at the hurt stage and one on the final damage. */
public class CEAttackListener implements AttackListener {
    /**
     * The weapon is never read, so every hit gains both points. In Celestial Enchantments the
     * bonus comes from the enchantments.
     */
    @Override
    public void onHurt(AttackCache cache, ItemStack weapon) {
        LivingHurtEvent event = cache.getLivingHurtEvent();
        event.setAmount(event.getAmount() + 1);
    }

    @Override
    public void onDamageFinalized(AttackCache cache, ItemStack weapon) {
        LivingDamageEvent event = cache.getLivingDamageEvent();
        event.setAmount(event.getAmount() + 1);
    }
}
