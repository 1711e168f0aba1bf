// Stand-in for Minecraft's net.minecraft.world.entity.animal.Sheep: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;

public class Sheep extends Animal {
    /**
     * Every sheep here stays white. Minecraft keeps the fleece colour in synced entity data, which
     * dyeing or spawning can set.
     */
    private final DyeColor color = DyeColor.WHITE;
    private boolean sheared;

    public Sheep(EntityType<? extends Sheep> type, Level level) {
        super(type, level);
    }

    @Override
    protected void createAttributes(AttributeMap attributes) {
        super.createAttributes(attributes);
        attributes.add(Attributes.f_22276_, 8.0D);
        attributes.add(Attributes.f_22279_, 0.23F);
    }

    public DyeColor m_29874_() {
        return color;
    }

    public boolean m_29875_() {
        return sheared;
    }

    public void m_29878_(boolean sheared) {
        this.sheared = sheared;
    }
}
