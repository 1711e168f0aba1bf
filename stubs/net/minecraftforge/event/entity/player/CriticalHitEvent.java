// Stand-in for Forge's net.minecraftforge.event.entity.player.CriticalHitEvent: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

// ALLOW forces a crit, DENY refuses one, DEFAULT keeps the vanilla decision (see ForgeHooks.getCriticalHit).
@Event.HasResult
public class CriticalHitEvent extends PlayerEvent {
    private float damageModifier;

    /**
     * Ignores target and vanillaCritical; Forge returns both.
     */
    public CriticalHitEvent(Player player, Entity target, float damageModifier, boolean vanillaCritical) {
        super(player);
        this.damageModifier = damageModifier;
    }

    public float getDamageModifier() {
        return damageModifier;
    }

    public void setDamageModifier(float mod) {
        this.damageModifier = mod;
    }
}
