// Stand-in for Minecraft's net.minecraft.world.entity.animal.horse.AbstractHorse: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.entity.animal.horse;

import java.util.UUID;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractHorse extends net.minecraft.world.entity.animal.Animal implements net.minecraft.world.entity.OwnableEntity {
    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
    }

    // getOwnerUUID: nothing tames a horse here.
    @Override
    public UUID m_21805_() {
        return null;
    }
}
