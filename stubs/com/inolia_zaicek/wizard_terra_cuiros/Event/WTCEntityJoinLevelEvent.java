// Stand-in for Wizard Terra Curios' WTCEntityJoinLevelEvent: a plain replacement so the mod builds and runs here, not the real code.
package com.inolia_zaicek.wizard_terra_cuiros.Event;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Tracking mode: a player's projectile flies straight at its mark, without gravity. */
public class WTCEntityJoinLevelEvent {
    @SubscribeEvent
    public static void addMode(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof Projectile projectile && projectile.m_19749_() instanceof Player) {
            projectile.m_20242_(true);
        }
    }
}
