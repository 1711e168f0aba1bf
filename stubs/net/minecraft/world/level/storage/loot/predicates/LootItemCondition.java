// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.predicates.LootItemCondition: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.storage.loot.predicates;

public interface LootItemCondition extends java.util.function.Predicate<net.minecraft.world.level.storage.loot.LootContext> {
}
