// Stand-in for TerraEntity's TEAttributes: a plain replacement so the mod builds and runs here, not the real code.
package org.confluence.terraentity.init;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

/** The summoner's slot attributes. */
public final class TEAttributes {
    public static final Attribute MINION_CAPACITY = register("player.minion_capacity");
    public static final Attribute SENTRY_CAPACITY = register("player.sentry_capacity");

    private TEAttributes() {
    }

    private static Attribute register(String path) {
        Attribute attribute = new RangedAttribute("attribute.name." + path, 1.0D, 0.0D, 128.0D);
        BuiltInRegistries.f_256951_.register(new ResourceLocation("terra_entity", path), attribute);
        return attribute;
    }
}
