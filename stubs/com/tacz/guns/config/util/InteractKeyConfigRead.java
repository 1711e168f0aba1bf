// Stand-in for TaCZ's com.tacz.guns.config.util.InteractKeyConfigRead: a plain replacement so the mod builds and runs here, not the real code.
package com.tacz.guns.config.util;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

/** Which blocks and entities TaCZ's interact key works on: the ids its config lists (none by default). */
public final class InteractKeyConfigRead {
    /**
     * Never filled here; TaCZ fills these from its config.
     */
    private static final Set<ResourceLocation> INTERACT_BLOCKS = new HashSet<>();
    private static final Set<ResourceLocation> INTERACT_ENTITIES = new HashSet<>();

    private InteractKeyConfigRead() {
    }

    public static boolean canInteractBlock(BlockState block) {
        return INTERACT_BLOCKS.contains(BuiltInRegistries.f_256975_.m_7981_(block.m_60734_()));
    }

    public static boolean canInteractEntity(Entity entity) {
        return INTERACT_ENTITIES.contains(BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()));
    }
}
