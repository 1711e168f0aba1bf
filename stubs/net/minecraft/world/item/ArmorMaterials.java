// Stand-in for Minecraft's net.minecraft.world.item.ArmorMaterials: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.item;

/** The game's armour material that the stand-in uses, with its numbers (sounds and repair ingredient left out). */
public enum ArmorMaterials implements ArmorMaterial {
    /**
     * Name and knockback resistance, 0 for iron in the game, are left out too.
     */
    IRON(15, new int[]{2, 5, 6, 2}, 9, 0.0F);

    // durability multiplier per type: boots, leggings, chestplate, helmet
    private static final int[] HEALTH_PER_TYPE = {13, 15, 16, 11};

    private final int durabilityMultiplier, enchantmentValue;
    private final int[] protection; // boots, leggings, chestplate, helmet
    private final float toughness;

    ArmorMaterials(int durabilityMultiplier, int[] protection, int enchantmentValue, float toughness) {
        this.durabilityMultiplier = durabilityMultiplier;
        this.protection = protection;
        this.enchantmentValue = enchantmentValue;
        this.toughness = toughness;
    }

    private static int index(ArmorItem.Type type) {
        return switch (type) {
            case BOOTS -> 0;
            case LEGGINGS -> 1;
            case CHESTPLATE -> 2;
            case HELMET -> 3;
        };
    }

    @Override
    public int m_266425_(ArmorItem.Type type) {
        return HEALTH_PER_TYPE[index(type)] * durabilityMultiplier;
    }

    @Override
    public int m_7366_(ArmorItem.Type type) {
        return protection[index(type)];
    }

    @Override
    public int m_6646_() {
        return enchantmentValue;
    }

    @Override
    public float m_6651_() {
        return toughness;
    }
}
