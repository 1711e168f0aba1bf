// Stand-in for Forge's net.minecraftforge.eventbus.api.Event: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Unlike Forge's Event, this one has no phase or listener-list accessors.
 */
public class Event {
    public static enum Result { DENY, DEFAULT, ALLOW }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @Inherited
    public @interface HasResult {}

    private boolean isCanceled;
    private Result result = Result.DEFAULT;

    public Event() {}

    public boolean isCancelable() {
        return getClass().isAnnotationPresent(Cancelable.class);
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException(
                    "Attempted to call Event#setCanceled() on a non-cancelable event of type: " + getClass().getCanonicalName());
        }
        isCanceled = cancel;
    }

    public boolean hasResult() {
        return getClass().isAnnotationPresent(HasResult.class);
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result value) {
        result = value;
    }
}
