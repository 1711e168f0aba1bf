// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootContext: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.storage.loot;

// One running loot roll, handed to the conditions and loot modifiers; nothing here reads its parameters.
public class LootContext {
}
