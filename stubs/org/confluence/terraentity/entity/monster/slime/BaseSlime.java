// Stand-in for TerraEntity's BaseSlime: a plain replacement so the mod builds and runs here, not the real code.
package org.confluence.terraentity.entity.monster.slime;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/** A slime; the same class serves TerraEntity's own blue slime and the smart-summon copy of it. */
public class BaseSlime extends PathfinderMob {
    public static final EntityType<BaseSlime> BLUE_SLIME = register("terra_entity", "blue_slime");
    public static final EntityType<BaseSlime> SUMMONED_BLUE_SLIME = register("smart_summon_aimod", "blue_slime");

    public BaseSlime(EntityType<? extends BaseSlime> type, Level level) {
        super(type, level);
    }

    private static EntityType<BaseSlime> register(String namespace, String path) {
        EntityType<BaseSlime> type = EntityType.Builder.<BaseSlime>m_20704_(BaseSlime::new, MobCategory.MONSTER)
                .m_20699_(2.04F, 2.04F).m_20712_(path);
        BuiltInRegistries.f_256780_.register(new ResourceLocation(namespace, path), type);
        return type;
    }
}
