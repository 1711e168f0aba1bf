// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.BuiltInLootTables: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;

public class BuiltInLootTables {
    public static final ResourceLocation f_78720_ = new ResourceLocation("minecraft", "gameplay/fishing");
}
