// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.damagesource;

import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

/**
 * Wraps a damage type holder with its direct and causing entities; its tag check answers only the
 * explosion and freezing tags and gives false for every other tag, where the game asks the holder
 * about any tag.
 */
public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public Entity m_7639_() {
        return causingEntity;
    }

    public Entity m_7640_() {
        return directEntity;
    }

    public String m_19385_() {
        return type.m_203334_().msgId();
    }

    public Holder<DamageType> m_269150_() {
        return type;
    }

    public boolean m_269533_(TagKey<DamageType> tag) {
        if (tag == DamageTypeTags.f_268415_) return inTag(VanillaDamageTypes.IS_EXPLOSION);
        if (tag == DamageTypeTags.f_268419_) return inTag(VanillaDamageTypes.IS_FREEZING);
        return false;
    }

    private boolean inTag(Set<String> tag) {
        return VanillaDamageTypes.is(this, tag);
    }

    public float m_19377_() {
        return type.m_203334_().exhaustion();
    }

    @Override
    public String toString() {
        return "DamageSource (" + m_19385_() + ")";
    }
}
