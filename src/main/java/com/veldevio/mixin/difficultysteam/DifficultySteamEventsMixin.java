/*
 * Hooks four static handlers of Difficulty Steam's event class. The hurt and damage handlers are
 * cancelled at their head when ren_ying$isExpectedDamage holds for the entity, so none of their
 * rules run for that hit. The two heal calls are redirected so they only go through when
 * EnchantmentEventHandler.isTruthWhisperHealBlocked is false. @Pseudo and require = 0 skip any
 * hook whose class or target method is absent.
 */
package com.veldevio.mixin.difficultysteam;

import com.veldevio.event.EnchantmentEventHandler;
import com.veldevio.util.DamageSourceHelper;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 对我方预期伤害，在 Difficulty Steam 的受伤/伤害事件入口直接 cancel 整个 handler；
 * 真言低语生效时阻止其敌人回血。
 */
@Pseudo
@Mixin(targets = "com.inolia_zaicek.difficulty_steam.event.DifficultyEvents", remap = false)
public abstract class DifficultySteamEventsMixin {

    @Inject(method = "onHurt", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private static void ren_ying$skipHurtRulesForExpectedDamage(LivingHurtEvent event, CallbackInfo ci) {
        if (ren_ying$isExpectedDamage(event.getEntity())) {
            ci.cancel();
        }
    }

    @Inject(method = "onLivingDamage", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private static void ren_ying$skipDamageCapForExpectedDamage(LivingDamageEvent event, CallbackInfo ci) {
        if (ren_ying$isExpectedDamage(event.getEntity())) {
            ci.cancel();
        }
    }

    /**
     * True if DamageSourceHelper.isVeldeVioDerivedDamage returns true for a null source, or if
     * m_128425_ on the entity's persistent data matches the key veldevio:expected_damage with 5.
     * The event's own source is never passed in, so only the helper and that tag decide.
     */
    private static boolean ren_ying$isExpectedDamage(LivingEntity entity) {
        return DamageSourceHelper.isVeldeVioDerivedDamage(null)
                || entity.getPersistentData().m_128425_("veldevio:expected_damage", 5);
    }

    /**
     * remap = true, unlike the head injections, because the target descriptor names a Minecraft
     * method.
     */
    @Redirect(
            method = "onLivingTick",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;heal(F)V"),
            require = 0,
            remap = true)
    private static void ren_ying$blockEnemyRegenWhenTruthWhispered(LivingEntity entity, float amount) {
        if (!EnchantmentEventHandler.isTruthWhisperHealBlocked(entity)) {
            // A blocked heal is dropped entirely, not reduced; otherwise the same amount is
            // forwarded.
            entity.m_5634_(amount);
        }
    }

    @Redirect(
            method = "onPlayerDeath",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Mob;heal(F)V"),
            require = 0,
            remap = true)
    private static void ren_ying$blockDeathHealWhenTruthWhispered(Mob mob, float amount) {
        if (!EnchantmentEventHandler.isTruthWhisperHealBlocked(mob)) {
            mob.m_5634_(amount);
        }
    }
}
