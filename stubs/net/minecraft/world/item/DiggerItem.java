// Stand-in for Minecraft's net.minecraft.world.item.DiggerItem: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Uses the tier's speed on blocks of its tag; it does not override hurtEnemy or mineBlock, through
 * which the game's DiggerItem loses durability on hits and broken blocks.
 */
public class DiggerItem extends TieredItem {
    private final TagKey<Block> blocks;
    private final float speed;
    private final Multimap<Attribute, AttributeModifier> defaultModifiers;

    public DiggerItem(float attackDamage, float attackSpeed, Tier tier, TagKey<Block> blocks, Properties properties) {
        super(tier, properties);
        this.blocks = blocks;
        this.speed = tier.m_6624_();
        this.defaultModifiers = attackModifiers(attackDamage + tier.m_6631_());
    }

    @Override
    public float m_8102_(ItemStack stack, BlockState state) {
        return blocks != null && state.m_204336_(blocks) ? speed : 1.0F;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? defaultModifiers : ImmutableMultimap.of();
    }
}
