// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootParams: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.storage.loot;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

// The inputs of one loot roll, checked against a param set when built; nothing here reads them back.
public class LootParams {
    public static class Builder {
        private final Set<LootContextParam<?>> params = new HashSet<>();

        public Builder(ServerLevel level) {
        }

        // withParameter
        public <T> Builder m_287286_(LootContextParam<T> param, T value) {
            // Value dropped; the game stores it.
            params.add(param);
            return this;
        }

        // withOptionalParameter: a null value leaves the parameter out.
        public <T> Builder m_287289_(LootContextParam<T> param, T value) {
            if (value == null) params.remove(param); else params.add(param);
            return this;
        }

        // withLuck
        public Builder m_287239_(float luck) {
            // Luck ignored; the game stores it.
            return this;
        }

        // create: every required parameter present, nothing outside the set.
        public LootParams m_287235_(LootContextParamSet set) {
            for (LootContextParam<?> p : params) {
                if (!set.getAllowed().contains(p)) throw new IllegalArgumentException("Parameters not allowed in this parameter set: " + p);
            }
            for (LootContextParam<?> p : set.getRequired()) {
                if (!params.contains(p)) throw new IllegalArgumentException("Missing required parameters: " + p);
            }
            return new LootParams();
        }
    }
}
