// Stand-in for Minecraft's net.minecraft.world.item.Tiers: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.item;

/** The game's tool tier that the stand-in uses, with its numbers (repair ingredient left out). */
public enum Tiers implements Tier {
    IRON(250, 6.0F, 2.0F, 14);

    private final int uses, enchantmentValue;
    private final float speed, damage;

    Tiers(int uses, float speed, float damage, int enchantmentValue) {
        this.uses = uses;
        this.speed = speed;
        this.damage = damage;
        this.enchantmentValue = enchantmentValue;
    }

    @Override
    public int m_6609_() {
        return uses;
    }

    @Override
    public float m_6624_() {
        return speed;
    }

    @Override
    public float m_6631_() {
        return damage;
    }

    @Override
    public int m_6601_() {
        return enchantmentValue;
    }
}
