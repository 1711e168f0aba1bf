// Stand-in for Forge's net.minecraftforge.event.entity.ProjectileImpactEvent: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.event.entity;

import java.util.Objects;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.eventbus.api.Cancelable;

// Cancelling reads as SKIP_ENTITY: the projectile flies on; un-cancelling gives back the result that was set.
@Cancelable
public class ProjectileImpactEvent extends EntityEvent {
    public static enum ImpactResult {
        DEFAULT,
        SKIP_ENTITY,
        STOP_AT_CURRENT,
        STOP_AT_CURRENT_NO_DAMAGE
    }

    private final HitResult ray;
    private final Projectile projectile;
    private ImpactResult result = ImpactResult.DEFAULT;

    public ProjectileImpactEvent(Projectile projectile, HitResult ray) {
        super(projectile);
        this.ray = ray;
        this.projectile = projectile;
    }

    public HitResult getRayTraceResult() {
        return ray;
    }

    public Projectile getProjectile() {
        return projectile;
    }

    public void setImpactResult(ImpactResult newResult) {
        this.result = Objects.requireNonNull(newResult, "ImpactResult cannot be null");
    }

    public ImpactResult getImpactResult() {
        return isCanceled() ? ImpactResult.SKIP_ENTITY : result;
    }
}
