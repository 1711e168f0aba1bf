package com.veldevio.mixin.vanilla;

import com.veldevio.util.RangedDrawSpeedHelper;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Two hooks scale draw time: one on the stored charge value, one on the argument passed to the
 * power calculation; the second is left as it is once the first has scaled the charge.
 */
@Mixin(BowItem.class)
public abstract class BowItemDrawSpeedMixin {

    /**
     * Holds the stack only for the duration of one releaseUsing call on this thread.
     */
    private static final ThreadLocal<ItemStack> VELDEVIO_RELEASING_BOW = new ThreadLocal<>();

    @ModifyArg(
            method = "releaseUsing",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/item/BowItem;getPowerForTime(I)F"
            ),
            index = 0
    )
    private int veldevio$accelerateBowPowerTime(int timeCharged) {
        // Outside a capture window, or once the stored charge was scaled, this is null and the
        // argument passes through unchanged.
        ItemStack bow = VELDEVIO_RELEASING_BOW.get();
        if (timeCharged <= 0 || bow == null || bow.m_41619_()) {
            return timeCharged;
        }

        float mult = RangedDrawSpeedHelper.getDrawSpeedMultiplier(bow);
        if (mult <= 1.0F) {
            return timeCharged;
        }
        // Rounds up and caps at 20 ticks; 7 ticks at 1.5x gives 11.
        return Math.min((int) Math.ceil(timeCharged * mult), RangedDrawSpeedHelper.BOW_FULL_DRAW_TICKS);
    }

    @Inject(method = "releaseUsing", at = @At("HEAD"))
    private void veldevio$captureReleasingBow(ItemStack bow, Level level, LivingEntity living, int charge, CallbackInfo ci) {
        // Set at head so the argument hook later in the same call can see the bow.
        VELDEVIO_RELEASING_BOW.set(bow);
    }

    @Inject(method = "releaseUsing", at = @At("RETURN"))
    private void veldevio$clearReleasingBow(ItemStack bow, Level level, LivingEntity living, int charge, CallbackInfo ci) {
        // Cleared at return so a stale stack is not kept on the thread.
        VELDEVIO_RELEASING_BOW.remove();
    }

    @ModifyVariable(
            method = "releaseUsing",
            at = @At(value = "STORE", ordinal = 0),
            ordinal = 1
    )
    private int veldevio$accelerateBowDraw(int timeCharged, ItemStack bow) {
        if (timeCharged <= 0) return timeCharged;
        float mult = RangedDrawSpeedHelper.getDrawSpeedMultiplier(bow);
        if (mult <= 1.0F) return timeCharged;
        // The charge is scaled once: the power argument hook then lets it pass unchanged.
        VELDEVIO_RELEASING_BOW.remove();
        // Truncates rather than rounds, with the same 20-tick cap; 7 ticks at 1.5x gives 10.
        return Math.min((int) (timeCharged * mult), RangedDrawSpeedHelper.BOW_FULL_DRAW_TICKS);
    }
}
