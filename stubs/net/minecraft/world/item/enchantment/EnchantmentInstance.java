// Stand-in for Minecraft's net.minecraft.world.item.enchantment.EnchantmentInstance: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.item.enchantment;

public class EnchantmentInstance {
    // enchantment
    public final Enchantment f_44947_;
    // level
    public final int f_44948_;

    public EnchantmentInstance(Enchantment enchantment, int level) {
        this.f_44947_ = enchantment;
        this.f_44948_ = level;
    }

    /** Its weight in random picks, from the enchantment's rarity. */
    int weight() {
        return f_44947_.m_44699_().m_44716_();
    }
}
