// Stand-in for Apothic Attributes' (attributeslib) dev.shadowsoffire.attributeslib.api.ALObjects: a plain replacement so the mod builds and runs here, not the real code.
package dev.shadowsoffire.attributeslib.api;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

// The attributes the mod looks up by id (attributeslib:crit_chance, attributeslib:adaptation); the host registers them
// on the "forge" mod bus. An entity has one only once given it (attributeslib adds them through
// EntityAttributeModificationEvent).
public class ALObjects {
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "attributeslib");

    public static final RegistryObject<Attribute> CRIT_CHANCE = ATTRIBUTES.register("crit_chance",
            () -> new RangedAttribute("attributeslib:crit_chance", 0.05D, 0.0D, 10.0D));
    public static final RegistryObject<Attribute> ADAPTATION = ATTRIBUTES.register("adaptation",
            () -> new RangedAttribute("attributeslib:adaptation", 0.0D, 0.0D, 1.0D));

    public static void register(IEventBus modBus) {
        ATTRIBUTES.register(modBus);
    }
}
