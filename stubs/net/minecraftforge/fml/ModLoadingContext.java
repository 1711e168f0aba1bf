// Stand-in for Forge's net.minecraftforge.fml.ModLoadingContext: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final List<ModConfig> configs = new ArrayList<>();
    private String activeNamespace = "minecraft";

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        // Only listed here; Forge also loads and saves the file.
        configs.add(new ModConfig(type, spec, activeNamespace));
    }

    // Host side: the mod id whose constructor is running, and the configs it registered.
    public void setActiveNamespace(String modId) {
        this.activeNamespace = modId;
    }

    public List<ModConfig> getConfigs() {
        return configs;
    }
}
