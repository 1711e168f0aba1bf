// Stand-in for Minecraft's net.minecraft.world.item.enchantment.EnchantmentCategory: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

import java.util.function.Predicate;

/**
 * Lacks the game's FISHING_ROD and WEARABLE categories, so no item matches those here.
 */
public enum EnchantmentCategory {
    ARMOR(item -> item instanceof ArmorItem),
    ARMOR_FEET(item -> isArmor(item, EquipmentSlot.FEET)),
    ARMOR_LEGS(item -> isArmor(item, EquipmentSlot.LEGS)),
    ARMOR_CHEST(item -> isArmor(item, EquipmentSlot.CHEST)),
    ARMOR_HEAD(item -> isArmor(item, EquipmentSlot.HEAD)),
    WEAPON(item -> item instanceof SwordItem),
    DIGGER(item -> item instanceof DiggerItem),
    TRIDENT(item -> item instanceof TridentItem),
    BREAKABLE(Item::m_41465_),
    BOW(item -> item instanceof BowItem),
    CROSSBOW(item -> item instanceof CrossbowItem),
    // the game also lists Vanishable items; here every damageable item
    VANISHABLE(Item::m_41465_);

    private final Predicate<Item> delegate;

    EnchantmentCategory(Predicate<Item> delegate) {
        this.delegate = delegate;
    }

    private static boolean isArmor(Item item, EquipmentSlot slot) {
        return item instanceof ArmorItem armor && armor.m_40402_() == slot;
    }

    // canEnchant
    public boolean m_7454_(Item item) {
        return delegate.test(item);
    }
}
