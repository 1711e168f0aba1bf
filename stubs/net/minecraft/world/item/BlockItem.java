// Stand-in for Minecraft's net.minecraft.world.item.BlockItem: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

import java.util.HashMap;
import java.util.Map;

public class BlockItem extends Item {
    // the game's Item.BY_BLOCK: block -> its item
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.putIfAbsent(block, this);
    }

    // getBlock
    public Block m_40614_() {
        return block;
    }

    /**
     * The item of a block. A block without one gets a plain BlockItem under the block's id, as every
     * placeable block has one in the game.
     */
    static Item itemOf(Block block) {
        Item item = BY_BLOCK.get(block);
        if (item != null) return item;
        // The game returns air here; this stub builds and registers one instead.
        item = new BlockItem(block, new Properties());
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
        if (id != null && !BuiltInRegistries.f_257033_.m_6566_().contains(id)) {
            BuiltInRegistries.f_257033_.register(id, item);
        }
        return item;
    }
}
