/*
 * Hooks onDamaged on an L2Hostility trait class that is found by name alone, so the game still
 * loads when that mod is absent. The DamageSource is pulled out of the untyped cache argument by
 * reflection. VeldeVioDamageBypassHelper.shouldBypassL2Adaptive then decides for the entity and
 * source pair. If no source can be recovered, the trait runs as usual.
 */
package com.veldevio.mixin;

import com.veldevio.event.EnchantmentEventHandler;
import com.veldevio.util.VeldeVioDamageBypassHelper;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * L2Hostility 的适应特性 (AdaptingTrait) 会在受伤时建立适应。
 * 此处在适应逻辑入口取消应绕过适应的伤害，并清除已有的适应。
 */
@Pseudo
@Mixin(targets = "dev.xkmc.l2hostility.content.traits.common.AdaptingTrait", remap = false)
public abstract class L2HostilityAdaptingTraitMixin {

    /**
     * Coerce lets the cache parameter be typed Object, since its real class is not on the compile
     * path. require = 0 means a missing or renamed onDamaged just leaves no hook instead of
     * failing the load.
     */
    @Inject(method = "onDamaged", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void ren_ying$skipAdaptiveForTruthAndVoidGrasp(
            int level,
            LivingEntity entity,
            @Coerce Object cache,
            CallbackInfo ci
    ) {
        DamageSource source = getLivingDamageSource(cache);
        if (source == null) {
            return;
        }
        // clearTruthAdaptation runs before the cancel, so adaptation built up earlier is wiped
        // even though the trait never sees this hit.
        if (VeldeVioDamageBypassHelper.shouldBypassL2Adaptive(entity, source)) {
            EnchantmentEventHandler.clearTruthAdaptation(entity);
            ci.cancel();
        }
    }

    /**
     * Calls getLivingDamageEvent on the cache, then getSource on the result, each looked up by
     * name on the runtime class. A null at either step, a result that is not a DamageSource, or
     * any reflection or runtime error all give null.
     */
    private static DamageSource getLivingDamageSource(Object cache) {
        if (cache == null) {
            return null;
        }
        try {
            Object event = cache.getClass().getMethod("getLivingDamageEvent").invoke(cache);
            if (event == null) {
                return null;
            }
            Object source = event.getClass().getMethod("getSource").invoke(event);
            return source instanceof DamageSource damageSource ? damageSource : null;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }
}
