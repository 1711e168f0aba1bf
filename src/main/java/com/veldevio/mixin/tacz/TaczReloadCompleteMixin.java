/*
 * Hooks LivingEntityReload.tickReloadState at both ends. At HEAD,
 * TaczRangedEnchantmentHelper.accelerateActiveReload receives the reload object; at RETURN,
 * syncAcceleratedReloadState receives the returned state, which is then read by reflection through
 * getStateType().isReloading(). The last reloading flag of each shooter is kept in a map, and when
 * it goes from true to false the shooter's persistent data gets "veldevio:pc_primed" set to true.
 * Reflected methods are cached per runtime class, misses included, so each lookup is done once.
 */
package com.veldevio.mixin.tacz;

import com.veldevio.compat.tacz.TaczRangedEnchantmentHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.tacz.guns.entity.shooter.LivingEntityReload", remap = false)
public abstract class TaczReloadCompleteMixin {

    /**
     * WeakHashMap drops an entry once its key is no longer strongly reachable elsewhere; none of
     * these maps are synchronized.
     */
    private static final Map<LivingEntity, Boolean> VELDEVIO_RELOADING_PREV = new WeakHashMap<>();
    private static final Map<Class<?>, Method> GET_STATE_TYPE_CACHE = new WeakHashMap<>();
    private static final Map<Class<?>, Method> IS_RELOADING_CACHE = new WeakHashMap<>();

    @Inject(method = "tickReloadState()Lcom/tacz/guns/api/entity/ReloadState;", at = @At("HEAD"), remap = false, require = 0)
    private void veldevio$accelerateActiveReload(CallbackInfoReturnable<?> ci) {
        TaczRangedEnchantmentHelper.accelerateActiveReload(this);
    }

    @Inject(method = "tickReloadState()Lcom/tacz/guns/api/entity/ReloadState;", at = @At("RETURN"), remap = false, require = 0)
    private void veldevio$onReloadComplete(CallbackInfoReturnable<?> ci) {
        Object result = ci.getReturnValue();
        // Runs before the null checks, so the helper also sees null results and ticks with no
        // shooter.
        TaczRangedEnchantmentHelper.syncAcceleratedReloadState(this, result);
        // The shooter comes from the private "shooter" field, read reflectively by
        // veldevio$getShooter.
        LivingEntity shooter = veldevio$getShooter(this);
        if (result == null || shooter == null) {
            return;
        }
        // Any reflection failure, including a non-Boolean result, is swallowed and tracking for
        // this tick is abandoned.
        try {
            Method getStateType = veldevio$cachedMethod(GET_STATE_TYPE_CACHE, result.getClass(), "getStateType");
            if (getStateType == null) return;
            Object stateType = getStateType.invoke(result);
            if (stateType == null) return;
            Method isReloading = veldevio$cachedMethod(IS_RELOADING_CACHE, stateType.getClass(), "isReloading");
            if (isReloading == null) return;
            boolean reloading = (Boolean) isReloading.invoke(stateType);
            // put returns the previous flag, so a shooter's first tick yields null and never
            // counts as a finish; true then false sets the key, false then false does nothing.
            Boolean prev = VELDEVIO_RELOADING_PREV.put(shooter, reloading);
            // A reload just finished: the shooter was reloading last tick and no longer is
            if (prev != null && prev && !reloading) {
                shooter.getPersistentData().m_128379_("veldevio:pc_primed", true);
            }
        } catch (Throwable ignored) {
        }
    }

    private static LivingEntity veldevio$getShooter(Object owner) {
        if (owner == null) return null;
        try {
            // getDeclaredField searches only the exact runtime class, not its superclasses; a
            // missing field or failed cast returns null.
            Field f = owner.getClass().getDeclaredField("shooter");
            f.setAccessible(true);
            return (LivingEntity) f.get(owner);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * A failed lookup is stored as null, and containsKey separates "looked up, absent" from "never
     * looked up", so misses are not retried. getMethod finds only public methods, inherited ones
     * included.
     */
    private static Method veldevio$cachedMethod(Map<Class<?>, Method> cache, Class<?> clazz, String name) {
        Method m = cache.get(clazz);
        if (m == null && !cache.containsKey(clazz)) {
            try {
                m = clazz.getMethod(name);
            } catch (NoSuchMethodException e) {
                m = null;
            }
            cache.put(clazz, m);
        }
        return m;
    }
}
