// Stand-in for L2DamageTracker's AttackCache: a plain replacement so the mod builds and runs here, not the real code.
package dev.xkmc.l2damagetracker.contents.attack;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/** One hit as the listeners see it: the hurt event, then the damage event once it is posted. */
public class AttackCache {
    private LivingHurtEvent hurt;
    private LivingDamageEvent damage;

    public LivingHurtEvent getLivingHurtEvent() {
        return hurt;
    }

    public LivingDamageEvent getLivingDamageEvent() {
        return damage;
    }

    public LivingEntity getAttackTarget() {
        return damage != null ? damage.getEntity() : hurt.getEntity();
    }

    public LivingEntity getAttacker() {
        return (damage != null ? damage.getSource() : hurt.getSource()).m_7639_() instanceof LivingEntity e ? e : null;
    }

    public ItemStack getWeapon() {
        LivingEntity attacker = getAttacker();
        return attacker == null ? ItemStack.f_41583_ : attacker.m_21205_();
    }

    void pushHurt(LivingHurtEvent event) {
        hurt = event;
    }

    void pushDamage(LivingDamageEvent event) {
        damage = event;
    }
}
