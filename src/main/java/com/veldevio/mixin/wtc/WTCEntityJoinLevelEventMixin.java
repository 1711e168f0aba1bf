/*
 * Skips the WTC join-level handler addMode for projectiles owned by a player who has a usable
 * TRUTH_WHISPER enchantment, as judged by PlayerEnchantmentHelper.hasUsableEnchantment. Other
 * entities, and projectiles without a player owner, return early, and addMode runs normally.
 */
package com.veldevio.mixin.wtc;

import com.veldevio.VeldeVioMod;
import com.veldevio.util.PlayerEnchantmentHelper;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.inolia_zaicek.wizard_terra_cuiros.Event.WTCEntityJoinLevelEvent")
public abstract class WTCEntityJoinLevelEventMixin {

    /**
     * Unlike the WTC hurt hook, this one sets no require = 0, so the mixin configuration's default
     * injection requirement applies.
     */
    @Inject(method = "addMode", at = @At("HEAD"), cancellable = true, remap = false)
    private static void ren_ying$disableTrackingOnTruthWhisper(EntityJoinLevelEvent event, CallbackInfo ci) {
        Entity entity = event.getEntity();
        if (!(entity instanceof Projectile projectile)) {
            return;
        }

        Entity owner = projectile.m_19749_();
        // A null result from m_19749_ fails the instanceof test, so projectiles without an owner
        // also return early.
        if (!(owner instanceof Player player)) {
            return;
        }

        if (PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.TRUTH_WHISPER.get())) {
            ci.cancel();
        }
    }
}
