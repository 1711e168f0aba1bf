// Stand-in for Forge's net.minecraftforge.fml.loading.FMLEnvironment: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    // The stand-in runs as a physical client with an integrated server.
    public static final Dist dist = Dist.CLIENT;
}
