// Stand-in for Forge's net.minecraftforge.event.entity.living.LivingChangeTargetEvent: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

// Cancelled: the target stays as it was; otherwise the mob takes getNewTarget().
@Cancelable
public class LivingChangeTargetEvent extends LivingEvent {
    private LivingEntity newTarget;

    /**
     * Ignores targetType; Forge returns it from getTargetType().
     */
    public LivingChangeTargetEvent(LivingEntity living, LivingEntity originalTarget, ILivingTargetType targetType) {
        super(living);
        this.newTarget = originalTarget;
    }

    public LivingEntity getNewTarget() {
        return newTarget;
    }

    public void setNewTarget(LivingEntity newTarget) {
        this.newTarget = newTarget;
    }

    public static interface ILivingTargetType {}

    public static enum LivingTargetType implements ILivingTargetType {
        MOB_TARGET,
        BEHAVIOR_TARGET
    }
}
