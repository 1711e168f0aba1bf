// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantments: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;

/** The game's enchantments that the mod and the stand-in use, registered in BuiltInRegistries.ENCHANTMENT. */
public class Enchantments {
    // QUICK_CHARGE
    public static final Enchantment f_44960_ = register("quick_charge",
            new QuickChargeEnchantment(Enchantment.Rarity.UNCOMMON, EquipmentSlot.MAINHAND));
    // VANISHING_CURSE
    public static final Enchantment f_44963_ = register("vanishing_curse",
            new VanishingCurseEnchantment(Enchantment.Rarity.VERY_RARE, EquipmentSlot.values()));
    // MOB_LOOTING
    public static final Enchantment f_44982_ = register("looting",
            new LootBonusEnchantment(Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON, EquipmentSlot.MAINHAND));
    // SILK_TOUCH
    public static final Enchantment f_44985_ = register("silk_touch",
            new UntouchingEnchantment(Enchantment.Rarity.VERY_RARE, EquipmentSlot.MAINHAND));

    private static Enchantment register(String id, Enchantment enchantment) {
        BuiltInRegistries.f_256876_.register(new ResourceLocation("minecraft", id), enchantment);
        return enchantment;
    }
}
