// Stand-in for Minecraft's net.minecraft.world.item.ItemCooldowns: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** Per-player item cooldowns, counted in the player's ticks. */
public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>(); // item -> {startTime, endTime}
    private int tickCount;

    public boolean m_41519_(Item item) {
        return m_41521_(item, 0.0F) > 0.0F;
    }

    public float m_41521_(Item item, float partialTick) {
        int[] c = cooldowns.get(item);
        if (c == null) return 0.0F;
        float total = (float) (c[1] - c[0]);
        float left = (float) c[1] - ((float) tickCount + partialTick);
        return Math.max(0.0F, Math.min(1.0F, left / total));
    }

    public void m_41518_() {
        ++tickCount;
        cooldowns.values().removeIf(c -> c[1] <= tickCount);
    }

    public void m_41524_(Item item, int ticks) {
        cooldowns.put(item, new int[] {tickCount, tickCount + ticks});
    }
}
