/*
 * After every Projectile tick, clears skipped punch-through state, runs the arrow gravity step for
 * AbstractArrow instances, then looks for a shooting player. When one is found, the projectile
 * goes to ProjectileHomingHelper for truth whisper homing.
 */
package com.veldevio.mixin;

import com.veldevio.util.ProjectileHomingHelper;
import com.veldevio.util.RangedProjectilePierceHelper;
import com.veldevio.util.TaczShooterHelper;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Projectile.class)
public abstract class ProjectileMixin {

    @Inject(method = "tick", at = @At("TAIL"))
    private void ren_ying$projectileHoming(CallbackInfo ci) {
        Projectile self = (Projectile)(Object)this;
        // Runs for every projectile, including ones with no player shooter, because it comes
        // before the early return below.
        RangedProjectilePierceHelper.clearSkippedPunchThroughState(self);

        if (self instanceof AbstractArrow arrow) {
            RangedProjectilePierceHelper.tickAutoArrowGravity(arrow);
        }

        Entity owner = self.m_19749_();
        // A Player owner from m_19749_ is used first. Otherwise
        // TaczShooterHelper.findPlayerShooter is asked, and a null from it skips homing for this
        // tick.
        Player player = (owner instanceof Player p) ? p : TaczShooterHelper.findPlayerShooter(self);
        if (player == null) return;

        ProjectileHomingHelper.applyTruthWhisperHoming(self, player);
    }
}
