// Stand-in for Minecraft's net.minecraft.world.item.ArmorMaterial: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.item;

public interface ArmorMaterial {
    // getDurabilityForType
    int m_266425_(ArmorItem.Type type);

    // getDefenseForType
    int m_7366_(ArmorItem.Type type);

    // getEnchantmentValue
    int m_6646_();

    // getToughness
    float m_6651_();
}
