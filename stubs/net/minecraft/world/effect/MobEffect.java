// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;

/**
 * Runs the tick and instant actions of the vanilla effects by identity checks against MobEffects,
 * decides which ticks act, and applies or removes attribute modifiers scaled by the amplifier.
 */
public class MobEffect {
    private final Map<Attribute, AttributeModifier> attributeModifiers = new LinkedHashMap<>();
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public void m_6742_(LivingEntity entity, int amplifier) {
        boolean undead = entity.m_6336_() == MobType.f_21641_;
        if (this == MobEffects.f_19605_) {
            if (entity.m_21223_() < entity.m_21233_()) entity.m_5634_(1.0F);
        } else if (this == MobEffects.f_19614_) {
            if (entity.m_21223_() > 1.0F) entity.m_6469_(entity.m_269291_().m_269425_(), 1.0F);
        } else if (this == MobEffects.f_19615_) {
            entity.m_6469_(entity.m_269291_().m_269251_(), 1.0F);
        } else if (this == MobEffects.f_19612_ && entity instanceof Player player) {
            player.m_36399_(0.005F * (float) (amplifier + 1));
        } else if (this == MobEffects.f_19618_ && entity instanceof Player player) {
            if (!entity.m_9236_().m_5776_()) player.m_36324_().m_38707_(amplifier + 1, 1.0F);
        } else if ((this != MobEffects.f_19601_ || undead) && (this != MobEffects.f_19602_ || !undead)) {
            if (this == MobEffects.f_19602_ && !undead || this == MobEffects.f_19601_ && undead) {
                entity.m_6469_(entity.m_269291_().m_269425_(), (float) (6 << amplifier));
            }
        } else {
            entity.m_5634_((float) Math.max(4 << amplifier, 0));
        }
    }

    public boolean m_6584_(int duration, int amplifier) {
        int interval;
        if (this == MobEffects.f_19605_) {
            interval = 50 >> amplifier;
        } else if (this == MobEffects.f_19614_) {
            interval = 25 >> amplifier;
        } else if (this == MobEffects.f_19615_) {
            interval = 40 >> amplifier;
        } else {
            return this == MobEffects.f_19612_;
        }
        return interval <= 0 || duration % interval == 0;
    }

    public boolean m_8093_() {
        return false;
    }

    public MobEffectCategory m_19483_() {
        return category;
    }

    public int m_19484_() {
        return color;
    }

    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        // The stored modifier is named "effect" here, where the game names it after the effect's
        // description id.
        attributeModifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), "effect", amount, operation));
        return this;
    }

    public Map<Attribute, AttributeModifier> m_19485_() {
        return attributeModifiers;
    }

    public void m_6386_(LivingEntity entity, AttributeMap attributes, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> e : attributeModifiers.entrySet()) {
            AttributeInstance instance = attributes.m_22146_(e.getKey());
            if (instance != null) instance.m_22130_(e.getValue());
        }
        if (this == MobEffects.f_19617_) {
            entity.m_7911_(Math.max(0.0F, entity.m_6103_() - (float) (4 * (amplifier + 1))));
        }
    }

    public void m_6385_(LivingEntity entity, AttributeMap attributes, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> e : attributeModifiers.entrySet()) {
            AttributeInstance instance = attributes.m_22146_(e.getKey());
            if (instance != null) {
                AttributeModifier m = e.getValue();
                instance.m_22130_(m);
                // The replacement modifier is named "effect " plus the amplifier; the game puts
                // the effect's description id before the amplifier instead.
                instance.m_22118_(new AttributeModifier(m.m_22209_(), "effect " + amplifier, m_7048_(amplifier, m), m.m_22217_()));
            }
        }
        if (this == MobEffects.f_19617_) {
            entity.m_7911_(entity.m_6103_() + (float) (4 * (amplifier + 1)));
        }
    }

    public double m_7048_(int amplifier, AttributeModifier modifier) {
        return modifier.m_22218_() * (double) (amplifier + 1);
    }
}
