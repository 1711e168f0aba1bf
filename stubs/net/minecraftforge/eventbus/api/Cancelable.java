// Stand-in for Forge's net.minecraftforge.eventbus.api.Cancelable: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// Inherited here: Forge's transformer gives subclasses of a @Cancelable event the same isCancelable().
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface Cancelable {
}
