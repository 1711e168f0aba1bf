// Stand-in for Forge's net.minecraftforge.client.event.RenderNameTagEvent: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.client.event;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

/** As in Forge 1.20.1: it has a result (DENY hides the tag, ALLOW forces it) and is not cancelable. */
@net.minecraftforge.eventbus.api.Event.HasResult
public class RenderNameTagEvent extends net.minecraftforge.event.entity.EntityEvent {
    /**
     * Fixed here; Forge also offers setContent.
     */
    private final Component nameplateContent;

    public RenderNameTagEvent(Entity entity, Component content) {
        super(entity);
        this.nameplateContent = content;
    }

    public Component getContent() {
        return nameplateContent;
    }
}
