// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

// Empty registries; the stand-in's vanilla constants and Forge's registration fill them with MappedRegistry.register.
public class BuiltInRegistries {
    public static final MappedRegistry<Enchantment> f_256876_ = new MappedRegistry<>(Registries.f_256762_);
    public static final DefaultedMappedRegistry<Item> f_257033_ = new DefaultedMappedRegistry<>("air", Registries.f_256913_);
    public static final DefaultedMappedRegistry<Block> f_256975_ = new DefaultedMappedRegistry<>("air", Registries.f_256747_);
    public static final MappedRegistry<MobEffect> f_256974_ = new MappedRegistry<>(Registries.f_256929_);
    public static final DefaultedMappedRegistry<EntityType<?>> f_256780_ = new DefaultedMappedRegistry<>("pig", Registries.f_256939_);
    public static final DefaultedMappedRegistry<Fluid> f_257020_ = new DefaultedMappedRegistry<>("empty", Registries.f_256808_);
    public static final MappedRegistry<Attribute> f_256951_ = new MappedRegistry<>(Registries.f_256728_);

    // All the registries above by key, plus the extra ones given (for RegistryAccess.SHARED).
    public static Map<ResourceKey<?>, Registry<?>> all(Registry<?>... extra) {
        Map<ResourceKey<?>, Registry<?>> map = new HashMap<>();
        for (Registry<?> r : new Registry<?>[] {f_256876_, f_257033_, f_256975_, f_256974_, f_256780_, f_257020_, f_256951_}) map.put(r.m_123023_(), r);
        for (Registry<?> r : extra) map.put(r.m_123023_(), r);
        return map;
    }
}
