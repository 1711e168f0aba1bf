// Stand-in for Minecraft's net.minecraft.world.item.Tier: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.item;

/**
 * Unlike the game's Tier, this has no getLevel or getRepairIngredient.
 */
public interface Tier {
    // getUses
    int m_6609_();

    // getSpeed
    float m_6624_();

    // getAttackDamageBonus
    float m_6631_();

    // getEnchantmentValue
    int m_6601_();
}
