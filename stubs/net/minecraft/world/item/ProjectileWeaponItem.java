// Stand-in for Minecraft's net.minecraft.world.item.ProjectileWeaponItem: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.item;

import java.util.function.Predicate;

public abstract class ProjectileWeaponItem extends Item {
    // ARROW_ONLY
    public static final Predicate<ItemStack> f_43005_ = stack -> stack.m_41720_() instanceof ArrowItem;

    public ProjectileWeaponItem(Properties properties) {
        super(properties);
    }

    // getSupportedHeldProjectiles
    public Predicate<ItemStack> m_6442_() {
        return m_6437_();
    }

    // getAllSupportedProjectiles
    public abstract Predicate<ItemStack> m_6437_();

    @Override
    public int m_6473_() {
        return 1;
    }
}
