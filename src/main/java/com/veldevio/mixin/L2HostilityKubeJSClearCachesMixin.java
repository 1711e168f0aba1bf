/*
 * Takes over the head of LHKJSPlugin.clearCaches, found by name only, with a reflective cleanup of
 * the collection that AttackEventHandler.getListeners returns. safeClearCustomAttackListeners
 * reports whether that cleanup completed. Only a true result cancels the plugin's own method.
 */
package com.veldevio.mixin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 在 clearCaches 入口通过反射从 AttackEventHandler 的监听器集合中移除所有 CustomAttackListener，
 * 先复制快照再逐个移除；成功时取消原方法，失败时交回原逻辑。
 */
@Pseudo
@Mixin(targets = "dev.xkmc.l2hostility.compat.kubejs.LHKJSPlugin", remap = false)
public abstract class L2HostilityKubeJSClearCachesMixin {

    @Inject(method = "clearCaches", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void veldevio$safeClearCustomAttackListeners(CallbackInfo ci) {
        if (safeClearCustomAttackListeners()) {
            ci.cancel();
        }
    }

    private static boolean safeClearCustomAttackListeners() {
        try {
            Class<?> handlerClass = Class.forName("dev.xkmc.l2damagetracker.contents.attack.AttackEventHandler");
            Class<?> customListenerClass = Class.forName("dev.xkmc.l2damagetracker.compat.CustomAttackListener");
            // getListeners is invoked with a null receiver, so it must be static. If anything
            // other than a Collection comes back, the method returns false and the plugin runs its
            // own clearCaches.
            Method getListeners = handlerClass.getMethod("getListeners");
            Object rawListeners = getListeners.invoke(null);
            if (!(rawListeners instanceof Collection<?> listeners)) {
                return false;
            }
            List<Object> removalSnapshot = new ArrayList<>();
            // The scan walks a copy and the removals happen in a separate loop, so the live
            // collection is never changed while it is being iterated, which for many collection
            // types would throw ConcurrentModificationException.
            for (Object listener : new ArrayList<>(listeners)) {
                if (customListenerClass.isInstance(listener)) {
                    removalSnapshot.add(listener);
                }
            }
            for (Object listener : removalSnapshot) {
                listeners.remove(listener);
            }
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            // 相关类不存在或调用失败时不中断原逻辑。
            return false;
        }
        // An empty snapshot still counts as success, so clearCaches is cancelled even when no
        // listener was removed.
        return true;
    }
}
