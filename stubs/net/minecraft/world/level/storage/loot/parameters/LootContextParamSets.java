// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.parameters.LootContextParamSets: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

/**
 * Only three parameter sets are defined here, while the game defines many more.
 */
public class LootContextParamSets {
    public static final LootContextParamSet f_81414_ = new LootContextParamSet(
            Set.of(LootContextParams.f_81460_, LootContextParams.f_81463_), Set.of(LootContextParams.f_81455_));
    public static final LootContextParamSet f_81415_ = new LootContextParamSet(
            Set.of(LootContextParams.f_81455_, LootContextParams.f_81460_, LootContextParams.f_81457_),
            Set.of(LootContextParams.f_81458_, LootContextParams.f_81459_, LootContextParams.f_81456_));
    public static final LootContextParamSet f_81421_ = new LootContextParamSet(
            Set.of(LootContextParams.f_81461_, LootContextParams.f_81460_, LootContextParams.f_81463_),
            Set.of(LootContextParams.f_81455_, LootContextParams.f_81462_, LootContextParams.f_81464_));
}
