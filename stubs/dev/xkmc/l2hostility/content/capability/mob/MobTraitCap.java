// Stand-in for L2Hostility's MobTraitCap: a plain replacement so the mod builds and runs here, not the real code.
package dev.xkmc.l2hostility.content.capability.mob;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import dev.xkmc.l2damagetracker.contents.attack.AttackCache;
import dev.xkmc.l2damagetracker.contents.attack.AttackEventHandler;
import dev.xkmc.l2damagetracker.contents.attack.AttackListener;
import dev.xkmc.l2hostility.content.traits.common.AdaptingTrait;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** A mob's traits (with levels) and each trait's data; its listener runs the traits on every finalized hit. */
public class MobTraitCap {
    public static final Holder HOLDER = new Holder();

    static {
        AttackEventHandler.register(4000, new AttackListener() {
            @Override
            public void onDamageFinalized(AttackCache cache, ItemStack weapon) {
                LivingEntity target = cache.getAttackTarget();
                HOLDER.get(target).traits.forEach((trait, level) -> trait.onDamaged(level, target, cache));
            }
        });
    }

    public final Map<AdaptingTrait, Integer> traits = new LinkedHashMap<>();
    private final Map<ResourceLocation, Object> data = new LinkedHashMap<>();

    public Object getData(ResourceLocation id) {
        return data.get(id);
    }

    @SuppressWarnings("unchecked")
    public <T> T getOrCreateData(ResourceLocation id, Supplier<T> factory) {
        return (T) data.computeIfAbsent(id, k -> factory.get());
    }

    /** The stand-in has no separate client copy of the data, so there is nothing to send. */
    public void syncToClient(LivingEntity entity) {
    }

    /** The capability each living entity carries. */
    public static class Holder {
        /**
         * Caps are kept only in memory, so the traits and data are lost when the entity is saved
         * and loaded. L2Hostility stores them in a capability that is saved with the entity.
         */
        private final Map<LivingEntity, MobTraitCap> caps = new WeakHashMap<>();

        public synchronized MobTraitCap get(LivingEntity entity) {
            return caps.computeIfAbsent(entity, e -> new MobTraitCap());
        }
    }
}
