// Stand-in for L2Hostility's AdaptingTrait: a plain replacement so the mod builds and runs here, not the real code.
package dev.xkmc.l2hostility.content.traits.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dev.xkmc.l2damagetracker.contents.attack.AttackCache;
import dev.xkmc.l2hostility.content.capability.mob.MobTraitCap;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDamageEvent;

/** The Adaptive trait: the mob remembers the damage types that hit it and takes less from each one it knows. */
public class AdaptingTrait {
    public static final ResourceLocation ID = new ResourceLocation("l2hostility", "adaptive");

    public static class Data {
        public final List<String> memory = new ArrayList<>();
        public final Map<String, Integer> adaption = new HashMap<>();
    }

    /** Each earlier hit of the same type takes 10% per trait level off this one, then the hit is remembered. */
    public void onDamaged(int level, LivingEntity entity, AttackCache cache) {
        LivingDamageEvent event = cache.getLivingDamageEvent();
        Data data = MobTraitCap.HOLDER.get(entity).getOrCreateData(ID, Data::new);
        String type = event.getSource().m_19385_();
        int count = data.adaption.getOrDefault(type, 0);
        event.setAmount(event.getAmount() * (float) Math.pow(1 - 0.1 * level, count));
        if (!data.memory.contains(type)) data.memory.add(type);
        data.adaption.put(type, count + 1);
    }
}
