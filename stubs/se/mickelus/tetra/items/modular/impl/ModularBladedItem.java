// Stand-in for Tetra's ModularBladedItem: a plain replacement so the mod builds and runs here, not the real code.
package se.mickelus.tetra.items.modular.impl;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** The modular sword (tetra:modular_sword). */
public class ModularBladedItem extends Item {
    public static final ModularBladedItem INSTANCE = new ModularBladedItem();

    static {
        BuiltInRegistries.f_257033_.register(new ResourceLocation("tetra", "modular_sword"), INSTANCE);
    }

    private ModularBladedItem() {
        super(new Item.Properties().m_41487_(1));
    }
}
