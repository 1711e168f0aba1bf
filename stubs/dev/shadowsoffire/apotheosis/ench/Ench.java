// Stand-in for Apotheosis' dev.shadowsoffire.apotheosis.ench.Ench: a plain replacement so the mod builds and runs here, not the real code.
package dev.shadowsoffire.apotheosis.ench;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

// The loot enchantments the mod looks up by id (apotheosis:knowledge, apotheosis:capturing, apotheosis:scavenger);
// the host registers them on the "forge" mod bus. What they do on a kill is Apotheosis' own and not here.
public class Ench {
    private static final DeferredRegister<Enchantment> ENCHANTMENTS = DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, "apotheosis");

    static {
        for (String id : new String[] {"knowledge", "capturing", "scavenger"}) {
            ENCHANTMENTS.register(id, WeaponEnchant::new);
        }
    }

    public static void register(IEventBus modBus) {
        ENCHANTMENTS.register(modBus);
    }

    private static final class WeaponEnchant extends Enchantment {
        WeaponEnchant() {
            super(Rarity.VERY_RARE, EnchantmentCategory.WEAPON, new EquipmentSlot[] {EquipmentSlot.MAINHAND});
        }
    }
}
