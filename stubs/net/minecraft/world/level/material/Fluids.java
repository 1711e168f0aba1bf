// Stand-in for Minecraft's net.minecraft.world.level.material.Fluids: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

public class Fluids {
    public static final Fluid f_76191_ = register("empty", new EmptyFluid());
    /**
     * The flowing and still forms share one class and identical suppliers here, while the game
     * gives each form its own class.
     */
    public static final FlowingFluid f_76192_ = register("flowing_water",
            new SimpleFlowingFluid(() -> Fluids.f_76193_, () -> Fluids.f_76192_, () -> Blocks.f_49990_));
    public static final FlowingFluid f_76193_ = register("water",
            new SimpleFlowingFluid(() -> Fluids.f_76193_, () -> Fluids.f_76192_, () -> Blocks.f_49990_));
    public static final FlowingFluid f_76194_ = register("flowing_lava",
            new SimpleFlowingFluid(() -> Fluids.f_76195_, () -> Fluids.f_76194_, () -> Blocks.f_49991_));
    public static final FlowingFluid f_76195_ = register("lava",
            new SimpleFlowingFluid(() -> Fluids.f_76195_, () -> Fluids.f_76194_, () -> Blocks.f_49991_));

    private static <T extends Fluid> T register(String name, T fluid) {
        BuiltInRegistries.f_257020_.register(new ResourceLocation("minecraft", name), fluid);
        return fluid;
    }
}
