// Stand-in for Forge's net.minecraftforge.common.loot.LootModifierManager: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.common.loot;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;
import com.mojang.serialization.Codec;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The global loot modifiers of the loaded data: every data pack's forge:loot_modifiers/global_loot_modifiers.json
 * (in pack order; "replace" drops the entries before it) names modifier files, each decoded with the codec
 * registered under its "type".
 */
public class LootModifierManager {
    private static final Gson GSON = new Gson();
    private static List<IGlobalLootModifier> modifiers = List.of();

    /** Reads the data packs on this class path (each root's data/ folder is one pack). */
    public static void load(ClassLoader packs) {
        Set<String> entries = new LinkedHashSet<>();
        try {
            for (URL url : java.util.Collections.list(packs.getResources("data/forge/loot_modifiers/global_loot_modifiers.json"))) {
                Map<?, ?> list = read(url.openStream());
                if (Boolean.TRUE.equals(list.get("replace"))) entries.clear();
                for (Object entry : (List<?>) list.get("entries")) entries.add((String) entry);
            }
            List<IGlobalLootModifier> loaded = new ArrayList<>();
            for (String entry : entries) {
                ResourceLocation id = new ResourceLocation(entry);
                InputStream in = packs.getResourceAsStream("data/" + id.m_135827_() + "/loot_modifiers/" + id.m_135815_() + ".json");
                // A missing file aborts the whole load here; Forge logs a bad entry and skips it.
                if (in == null) throw new IllegalStateException("No loot modifier file for " + id);
                Map<?, ?> json = read(in);
                RegistryObject<Codec<? extends IGlobalLootModifier>> codec = RegistryObject.create(
                        new ResourceLocation((String) json.get("type")), ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS);
                loaded.add(codec.get().decode(json));
            }
            modifiers = List.copyOf(loaded);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the loot modifiers", e);
        }
    }

    private static Map<?, ?> read(InputStream in) throws IOException {
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return GSON.fromJson(r, Map.class);
        }
    }

    public static Collection<IGlobalLootModifier> getAllLootMods() {
        return modifiers;
    }
}
