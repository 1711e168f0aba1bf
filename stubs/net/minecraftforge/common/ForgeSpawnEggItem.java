// Stand-in for Forge's net.minecraftforge.common.ForgeSpawnEggItem: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.SpawnEggItem;

public class ForgeSpawnEggItem extends SpawnEggItem {
    private static final List<ForgeSpawnEggItem> MOD_EGGS = new CopyOnWriteArrayList<>();

    // The type is known only after registration, so it is asked lazily.
    private final Supplier<? extends EntityType<? extends Mob>> typeSupplier;

    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Properties props) {
        super(null, backgroundColor, highlightColor, props);
        this.typeSupplier = type;
        MOD_EGGS.add(this);
    }

    // The modded egg of a type, else the vanilla one, else null.
    public static SpawnEggItem fromEntityType(EntityType<?> type) {
        for (ForgeSpawnEggItem egg : MOD_EGGS) {
            if (egg.typeSupplier.get() == type) {
                return egg;
            }
        }
        return SpawnEggItem.m_43213_(type);
    }
}
