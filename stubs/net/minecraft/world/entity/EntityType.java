// Stand-in for Minecraft's net.minecraft.world.entity.EntityType: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.level.Level;

/**
 * Each constant is built through Builder and registered under the minecraft namespace as the class
 * loads, and the name methods read that key back, falling back to the build-time id. Unlike
 * Minecraft, the category given to the constructor is not kept.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<Arrow> f_20548_ = register(Builder.<Arrow>m_20704_(Arrow::new, MobCategory.MISC).m_20699_(0.5F, 0.5F).m_20712_("arrow"), "arrow");
    /**
     * With no factory, create gives null for this type, unlike Minecraft, where it makes an elder
     * guardian.
     */
    public static final EntityType<Mob> f_20563_ = register(Builder.<Mob>m_20704_(null, MobCategory.MONSTER).m_20699_(1.9975F, 1.9975F).m_20712_("elder_guardian"), "elder_guardian");
    public static final EntityType<ExperienceOrb> f_20570_ = register(Builder.<ExperienceOrb>m_20704_(ExperienceOrb::new, MobCategory.MISC).m_20699_(0.5F, 0.5F).m_20712_("experience_orb"), "experience_orb");
    public static final EntityType<LargeFireball> f_20463_ = register(Builder.<LargeFireball>m_20704_(LargeFireball::new, MobCategory.MISC).m_20699_(1.0F, 1.0F).m_20712_("fireball"), "fireball");
    public static final EntityType<ItemEntity> f_20461_ = register(Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_("item"), "item");
    public static final EntityType<ItemFrame> f_20462_ = register(Builder.<ItemFrame>m_20704_(ItemFrame::new, MobCategory.MISC).m_20699_(0.5F, 0.5F).m_20712_("item_frame"), "item_frame");
    public static final EntityType<Sheep> f_20520_ = register(Builder.<Sheep>m_20704_(Sheep::new, MobCategory.CREATURE).m_20699_(0.9F, 1.3F).m_20712_("sheep"), "sheep");
    public static final EntityType<SmallFireball> f_20527_ = register(Builder.<SmallFireball>m_20704_(SmallFireball::new, MobCategory.MISC).m_20699_(0.3125F, 0.3125F).m_20712_("small_fireball"), "small_fireball");
    public static final EntityType<Player> f_20532_ = register(Builder.<Player>m_20704_(null, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("player"), "player");
    public static final EntityType<FishingHook> f_20533_ = register(Builder.<FishingHook>m_20704_(FishingHook::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_("fishing_bobber"), "fishing_bobber");
    public static final EntityType<Wolf> f_20499_ = register(Builder.<Wolf>m_20704_(Wolf::new, MobCategory.CREATURE).m_20699_(0.6F, 0.85F).m_20712_("wolf"), "wolf");
    public static final EntityType<Zombie> f_20501_ = register(Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20712_("zombie"), "zombie");

    private static <T extends Entity> EntityType<T> register(EntityType<T> type, String id) {
        BuiltInRegistries.f_256780_.register(new ResourceLocation("minecraft", id), type);
        return type;
    }

    private final EntityFactory<T> factory;
    final float width;
    final float height;
    private final String builtId;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, String builtId) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.builtId = builtId;
    }

    /** create: a new entity of this type in the level, or null when the type has no factory. */
    public T m_20615_(Level level) {
        return factory == null ? null : factory.m_20721_(this, level);
    }

    private ResourceLocation key() {
        ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(this);
        return key != null ? key : new ResourceLocation("minecraft", builtId);
    }

    /** toShortString: the registry path. */
    public String m_147048_() {
        return key().m_135815_();
    }

    public String m_20675_() {
        ResourceLocation key = key();
        return "entity." + key.m_135827_() + "." + key.m_135815_().replace('/', '.');
    }

    public ResourceLocation m_20677_() {
        ResourceLocation key = key();
        return new ResourceLocation(key.m_135827_(), "entities/" + key.m_135815_());
    }

    @Override
    public String toString() {
        return m_20675_();
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * The tracking range is ignored here, while Minecraft's builder stores it.
         */
        public Builder<T> m_20702_(int range) {
            return this;
        }

        /**
         * The update interval is ignored here, while Minecraft's builder stores it.
         */
        public Builder<T> m_20717_(int interval) {
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, width, height, id);
        }
    }

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }
}
