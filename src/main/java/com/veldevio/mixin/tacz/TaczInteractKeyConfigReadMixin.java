/*
 * Widens InteractKeyConfigRead's block and entity checks: when the original check answers false,
 * TaczUniversalInteractHelper is asked and can turn the answer into true. A true result is never
 * turned into false, so everything the original check allows stays allowed.
 */
package com.veldevio.mixin.tacz;

import com.veldevio.util.TaczUniversalInteractHelper;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.tacz.guns.config.util.InteractKeyConfigRead", remap = false)
public abstract class TaczInteractKeyConfigReadMixin {

    @Inject(method = "canInteractBlock", at = @At("RETURN"), cancellable = true, require = 0, remap = false)
    private static void veldevio$allowAnyUsableModBlock(BlockState block, CallbackInfoReturnable<Boolean> cir) {
        // The helper is consulted only after a refusal; a true result returns untouched without
        // calling it.
        if (!cir.getReturnValue() && TaczUniversalInteractHelper.canInteractBlock(block)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "canInteractEntity", at = @At("RETURN"), cancellable = true, require = 0, remap = false)
    private static void veldevio$allowAnyUsableModEntity(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        // Same rule for entities: only a false result can be overridden.
        if (!cir.getReturnValue() && TaczUniversalInteractHelper.canInteractEntity(entity)) {
            cir.setReturnValue(true);
        }
    }
}
