// Stand-in for Minecraft's net.minecraft.world.entity.monster.Zombie: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A plain hostile mob: it holds what it is given in its hands and takes targets (AI is not simulated). */
public class Zombie extends Monster {
    /**
     * Unlike Minecraft, adds no zombie attributes.
     */
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    public Zombie(Level level) {
        this(EntityType.f_20501_, level);
    }
}
