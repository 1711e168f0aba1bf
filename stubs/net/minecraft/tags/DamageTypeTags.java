// Stand-in for Minecraft's net.minecraft.tags.DamageTypeTags: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public interface DamageTypeTags {
    TagKey<DamageType> f_268415_ = TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", "is_explosion"));
    TagKey<DamageType> f_268419_ = TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", "is_freezing"));
}
