// Stand-in for Minecraft's net.minecraft.world.level.block.Block: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.block;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

// A block: its properties with default values (states are canonical per value map), hardness,
// collision (full cube or none), replaceability and the block tags it belongs to.
public class Block extends net.minecraft.world.level.block.state.BlockBehaviour {
    private final Map<Property<?>, Comparable<?>> defaults = new LinkedHashMap<>();
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private final Set<TagKey<Block>> tags = new HashSet<>();
    private float destroyTime = 1.0F;
    private float explosionResistance = 1.0F;
    private boolean collision = true;
    private boolean replaceable;
    private boolean air;

    public Block() {
    }

    // Setup used by Blocks (and tests building their own blocks).
    public Block strength(float destroyTime, float explosionResistance) {
        this.destroyTime = destroyTime;
        this.explosionResistance = explosionResistance;
        return this;
    }

    public Block noCollision() {
        this.collision = false;
        return this;
    }

    public Block replaceable() {
        this.replaceable = true;
        return this;
    }

    public Block air() {
        this.air = true;
        this.collision = false;
        this.replaceable = true;
        return this;
    }

    @SafeVarargs
    public final Block tags(TagKey<Block>... keys) {
        Collections.addAll(tags, keys);
        return this;
    }

    protected <T extends Comparable<T>> void addProperty(Property<T> property, T defaultValue) {
        defaults.put(property, defaultValue);
        // States here are made on demand in stateFor and cached, and clearing the cache drops any
        // made before this property existed; Minecraft instead builds a block's full set of states
        // once, in its StateDefinition.
        states.clear();
    }

    public BlockState m_49966_() {
        return stateFor(defaults);
    }

    // The canonical state of this block for the given property values.
    public BlockState stateFor(Map<Property<?>, Comparable<?>> values) {
        // Any value map is accepted, even one that lacks or adds properties, whereas Minecraft
        // only hands out states from the block's fixed state set.
        return states.computeIfAbsent(Map.copyOf(values), v -> new BlockState(this, v));
    }

    public boolean hasTag(TagKey<Block> tag) {
        return tags.contains(tag);
    }

    public float getDestroyTime() {
        return destroyTime;
    }

    public float getExplosionResistance() {
        return explosionResistance;
    }

    public boolean hasCollision() {
        return collision;
    }

    public boolean isReplaceable() {
        return replaceable;
    }

    public boolean isAir() {
        return air;
    }

    // The fluid a state holds: waterlogged states hold still water; LiquidBlock overrides.
    public FluidState getFluidState(BlockState state) {
        if (state.m_61138_(BlockStateProperties.f_61362_) && state.m_61143_(BlockStateProperties.f_61362_)) {
            return Fluids.f_76193_.m_76068_(false);
        }
        return Fluids.f_76191_.m_76145_();
    }

    public ResourceLocation getLootTableId() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        return id == null ? null : new ResourceLocation(id.m_135827_(), "blocks/" + id.m_135815_());
    }

    // getDrops: rolls the block's loot table (blocks/<id>) from the server's loot data with the tool.
    public static List<ItemStack> m_49874_(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity,
                                           Entity entity, ItemStack tool) {
        MinecraftServer server = level.m_7654_();
        ResourceLocation tableId = state.m_60734_().getLootTableId();
        if (server == null || tableId == null) return new java.util.ArrayList<>();
        LootParams.Builder builder = new LootParams.Builder(level)
                .m_287286_(LootContextParams.f_81461_, state)
                .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(pos))
                .m_287286_(LootContextParams.f_81463_, tool)
                .m_287289_(LootContextParams.f_81455_, entity)
                .m_287289_(LootContextParams.f_81462_, blockEntity);
        LootTable table = server.m_278653_().m_278676_(tableId);
        return table.m_287195_(builder.m_287235_(LootContextParamSets.f_81421_));
    }

    // dropResources: getDrops, each stack popped out at the block.
    public static void m_49881_(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity,
                                Entity entity, ItemStack tool) {
        // Minecraft's dropResources also calls spawnAfterBreak on the state after popping the
        // drops; this stub only pops the drops.
        if (level instanceof ServerLevel serverLevel) {
            for (ItemStack stack : m_49874_(state, serverLevel, pos, blockEntity, entity, tool)) {
                m_49840_(level, pos, stack);
            }
        }
    }

    // popResource: an item entity at the block's centre with a small random offset.
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        // Minecraft's popResource also checks the doTileDrops game rule and gives the item entity
        // its default pickup delay; this stub does neither.
        if (level.m_5776_() || stack.m_41619_()) return;
        double x = pos.m_123341_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
        double y = pos.m_123342_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5 - 0.125;
        double z = pos.m_123343_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
        level.m_7967_(new ItemEntity(level, x, y, z, stack));
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        return "Block{" + (id == null ? getClass().getSimpleName() : id) + "}";
    }
}
