// Stand-in for Minecraft's net.minecraft.world.item.TieredItem: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Properties properties) {
        super(properties.m_41499_(tier.m_6609_()));
        this.tier = tier;
    }

    @Override
    public int m_6473_() {
        return tier.m_6601_();
    }

    /** The main-hand attack damage modifier that swords and tools carry. */
    static Multimap<Attribute, AttributeModifier> attackModifiers(double damage) {
        return ImmutableMultimap.of(Attributes.f_22281_, new AttributeModifier(BASE_ATTACK_DAMAGE_UUID,
                "Weapon modifier", damage, AttributeModifier.Operation.ADDITION));
    }
}
