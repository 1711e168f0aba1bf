// Stand-in for L2DamageTracker's AttackEventHandler: a plain replacement so the mod builds and runs here, not the real code.
package dev.xkmc.l2damagetracker.contents.attack;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Keeps the listeners by priority and, on the Forge bus, hands each hit's stages to them. */
public class AttackEventHandler {
    private static final Map<Integer, AttackListener> LISTENERS = new TreeMap<>();
    private static final Map<UUID, AttackCache> CACHE = new HashMap<>();

    public static synchronized void register(int priority, AttackListener listener) {
        while (LISTENERS.containsKey(priority)) priority++;
        LISTENERS.put(priority, listener);
    }

    public static Collection<AttackListener> getListeners() {
        return LISTENERS.values();
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onActuallyHurt(LivingHurtEvent event) {
        AttackCache cache = new AttackCache();
        CACHE.put(event.getEntity().m_20148_(), cache);
        cache.pushHurt(event);
        for (AttackListener listener : getListeners().toArray(new AttackListener[0])) listener.onHurt(cache, cache.getWeapon());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamage(LivingDamageEvent event) {
        AttackCache cache = CACHE.remove(event.getEntity().m_20148_());
        if (cache == null) cache = new AttackCache();
        cache.pushDamage(event);
        for (AttackListener listener : getListeners().toArray(new AttackListener[0])) listener.onDamageFinalized(cache, cache.getWeapon());
    }
}
