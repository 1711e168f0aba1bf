// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeMap: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

/** The attributes one entity has; an attribute it was not given reads as absent (null). */
public class AttributeMap {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();

    /** Gives the entity an attribute with the given base value (what vanilla's AttributeSupplier does). */
    public AttributeInstance add(Attribute attribute, double baseValue) {
        AttributeInstance instance = attributes.computeIfAbsent(attribute, AttributeInstance::new);
        instance.m_22100_(baseValue);
        return instance;
    }

    public AttributeInstance m_22146_(Attribute attribute) {
        return attributes.get(attribute);
    }

    public double m_22181_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return instance.m_22135_();
    }
}
