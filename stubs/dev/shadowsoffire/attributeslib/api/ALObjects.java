// Stand-in for Attributeslib's ALObjects: a plain replacement so the mod builds and runs here, not the real code.
package dev.shadowsoffire.attributeslib.api;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

/** The library's attributes the mod looks up by id (attributeslib:crit_chance, attributeslib:adaptation). */
public final class ALObjects {
    private ALObjects() {
    }

    public static final class Attributes {
        public static final Attribute CRIT_CHANCE = register("crit_chance", 0.05D, 10.0D);
        public static final Attribute ADAPTATION = register("adaptation", 0.0D, 1.0D);

        private Attributes() {
        }

        private static Attribute register(String path, double defaultValue, double max) {
            Attribute attribute = new RangedAttribute("attributeslib:" + path, defaultValue, 0.0D, max);
            BuiltInRegistries.f_256951_.register(new ResourceLocation("attributeslib", path), attribute);
            return attribute;
        }
    }
}
