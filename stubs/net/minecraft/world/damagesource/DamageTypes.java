// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageTypes: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;

public interface DamageTypes {
    /**
     * Only PLAYER_ATTACK is declared here, unlike the game's full list.
     */
    ResourceKey<DamageType> f_268464_ = VanillaDamageTypes.PLAYER_ATTACK;
}
