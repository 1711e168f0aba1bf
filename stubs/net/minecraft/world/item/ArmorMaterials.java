// Stand-in for Minecraft's net.minecraft.world.item.ArmorMaterials: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.item;

/** The game's armour materials with their numbers (sounds and repair ingredients left out). */
public enum ArmorMaterials implements ArmorMaterial {
    LEATHER(5, new int[]{1, 2, 3, 1}, 15, 0.0F),
    CHAIN(15, new int[]{1, 4, 5, 2}, 12, 0.0F),
    IRON(15, new int[]{2, 5, 6, 2}, 9, 0.0F),
    GOLD(7, new int[]{1, 3, 5, 2}, 25, 0.0F),
    DIAMOND(33, new int[]{3, 6, 8, 3}, 10, 2.0F),
    NETHERITE(37, new int[]{3, 6, 8, 3}, 15, 3.0F);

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
