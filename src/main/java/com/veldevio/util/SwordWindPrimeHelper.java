/*
 * Server-side area effects for the SWORD_WIND_PRIME enchantment. handleSwordWindSweep and
 * performSwordWindSweep run guard checks (cooldown, per-player flag, one sweep per tick, global
 * lock) and then call doSwordWindSweep. doSwordWindSweep works out a radius, damages living
 * entities in front of the player, and splits MULTI_STRIKE hits across them. It then applies
 * item-specific effects: sheep shearing, fire, water and fluid handling. Last,
 * performToolBlockSweep picks one block routine from the tool type: mining, digging, shearing,
 * tilling and harvesting, or tree felling. Per-player state is kept in persistent-data tags, and
 * one static flag is shared by all players.
 */
package com.veldevio.util;

import com.veldevio.VeldeVioMod;
import com.veldevio.config.VeldeVioConfig;
import com.veldevio.enchantment.MultiStrikeEnchantment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;

/**
 * 剑风Prime · 横扫伤害逻辑 + 镐铲锄斧剪方块效果
 */
public final class SwordWindPrimeHelper {

    /**
     * Private constructor, so instances can't be made; every member is static.
     */
    private SwordWindPrimeHelper() {}

    /**
     * Player tag set to true while a sweep is in progress and removed in the finally block, so a
     * nested call made during the sweep returns at once.
     */
    private static final String TAG_SWORD_WIND_SWEEP = "veldevio:sw_sweep";
    /**
     * Player tag holding the game time of the last sweep that passed the cooldown, so a second
     * call in the same tick is rejected.
     */
    private static final String TAG_SWORD_WIND_SWEEP_TICK = "veldevio:sw_sweep_tick";
    /** CD tick 标记：用于横扫的冷却 */
    private static final String TAG_SWORD_WIND_CD_TICK = "veldevio:sw_cd_tick";
    /**
     * Player tag set while multi-strike damage is being dealt. Nested sweeps read it to learn they
     * are already inside a multi-strike context.
     */
    private static final String TAG_MS_ACTIVE = "veldevio:ms_active";
    /**
     * Tag set on each struck target for the length of its multi-strike hits and cleared in the
     * same finally block as TAG_MS_ACTIVE.
     */
    private static final String TAG_MULTI_STRIKE = "veldevio:ms_triggered";

    /**
     * One flag shared by all players and threads. While any sweep runs, compareAndSet fails and
     * every other sweep attempt is dropped, not queued.
     */
    private static final AtomicBoolean SWEEP_GLOBAL_LOCK = new AtomicBoolean(false);

    // =====================================================================
    //                     剑风Prime · 横扫主逻辑
    // =====================================================================

    public static void performSwordWindSweep(Player player, float baseDamage) {
        // Returns when the level's m_5776_ check is true, because every later step writes
        // persistent data and changes world state.
        if (player.m_9236_().m_5776_()) return;

        long gameTime = player.m_9236_().m_46467_();

        // 横扫冷却: 记录上次横扫 tick, 10 tick 内直接拒收
        long lastCdTick = player.getPersistentData().m_128454_(TAG_SWORD_WIND_CD_TICK);
        // A missing tag reads as 0, so the first sweep always passes. Example: a sweep stamped at
        // tick 100 rejects calls at ticks 100 to 109 and accepts the call at 110.
        if (gameTime - lastCdTick < 10) {
            return;
        }
        // The cooldown is stamped before the enchantment check below, so a call made while holding
        // an item without the enchantment still restarts the 10-tick window.
        player.getPersistentData().m_128356_(TAG_SWORD_WIND_CD_TICK, gameTime);

        ItemStack weapon = player.m_21205_();
        int level = EnchantmentHelper.m_44843_(VeldeVioMod.SWORD_WIND_PRIME.get(), weapon);
        // No SWORD_WIND_PRIME level on the main-hand item means no sweep. The cooldown has already
        // been written by this point.
        if (level <= 0) return;

        // 递归防护
        if (player.getPersistentData().m_128471_(TAG_SWORD_WIND_SWEEP)) return;
        // With the 10-tick cooldown above, this equal-tick check adds a second guard keyed on the
        // same game time.
        if (gameTime == player.getPersistentData().m_128454_(TAG_SWORD_WIND_SWEEP_TICK)) return;
        player.getPersistentData().m_128356_(TAG_SWORD_WIND_SWEEP_TICK, gameTime);
        // If another sweep holds the global flag, return here. The sweep tick has already been
        // stamped, so this player can't retry until a later tick.
        if (!SWEEP_GLOBAL_LOCK.compareAndSet(false, true)) return;

        // The flag is set only after the lock is won, so the finally block never clears a flag
        // that another call set.
        player.getPersistentData().m_128379_(TAG_SWORD_WIND_SWEEP, true);

        try {
            doSwordWindSweep(player, weapon, baseDamage, level, gameTime);
        } catch (Exception e) {
            VeldeVioMod.LOGGER.error("[剑风Prime] 执行横扫时出错", e);
        } finally {
            // Clearing the flag and then releasing the lock in finally means an exception in
            // doSwordWindSweep cannot leave this player, or everyone else, locked out.
            player.getPersistentData().m_128473_(TAG_SWORD_WIND_SWEEP);
            SWEEP_GLOBAL_LOCK.set(false);
            }
        }

    /**
     * 简洁调用入口 —— 内部自做所有检查
     */
    public static void handleSwordWindSweep(Player player) {
        if (player == null) return;
        if (player.m_9236_().m_5776_()) return;
        // Base damage is the current value of attribute f_22281_, narrowed from double to float
        // for performSwordWindSweep.
        double baseDamage = player.m_21133_(Attributes.f_22281_);
        performSwordWindSweep(player, (float) baseDamage);
        }

    /**
     * 计算剑风Prime横扫范围内的方块区域
     */
    public static List<BlockPos> getSweepBlockArea(Player player, int width, int height, int depth) {
        // Uses the look-ahead centre, the same as passing false.
        return getSweepBlockArea(player, width, height, depth, false);
    }

    /**
     * Returns width-by-height-by-depth positions in no-duplicate order. Columns run across, then
     * up, then forward. Odd sizes give exact counts: 13 gives halfW 6, so -6..6 is 13. An even
     * width of 4 gives -2..2, which is 5.
     */
    public static List<BlockPos> getSweepBlockArea(Player player, int width, int height, int depth, boolean centerOnFeet) {
        List<BlockPos> result = new ArrayList<>();
        Vec3 center;
        if (centerOnFeet) {
            // The feet-centred mode is used by tillAndHarvest so the layers just below, at and
            // above the feet are covered.
            center = Vec3.m_82539_(player.m_20183_());
        } else {
            Vec3 eyePos = player.m_146892_();
            Vec3 look = player.m_20154_().m_82541_();
            // The default centre is 2.5 units along the look vector from the eyes, so the box
            // starts just in front of the player's view.
            center = eyePos.m_82549_(look.m_82490_(2.5));
        }
        // The axes come from the horizontal facing, not from the exact look angle. The box is
        // therefore always aligned to the grid, and pitch only moves its centre.
        Direction forwardDir = player.m_6350_();
        Direction rightDir = forwardDir.m_122427_();
        Direction upDir = Direction.UP;

        BlockPos centerPos = BlockPos.m_274446_(center);
        int halfW = width / 2;
        int halfH = height / 2;

        for (int dw = -halfW; dw <= halfW; dw++) {
            for (int dh = -halfH; dh <= halfH; dh++) {
                // Depth runs from 0 forward and is not centred. A 13-deep box reaches 12 blocks
                // beyond the centre position and none behind it.
                for (int dd = 0; dd < depth; dd++) {
                    BlockPos pos = centerPos
                        .m_5484_(rightDir, dw)
                        .m_5484_(upDir, dh)
                        .m_5484_(forwardDir, dd);
                    result.add(pos);
            }
        }
    }

        return result;
    }

    // =====================================================================
    //                  镐铲锄斧桥接 · 具体工具逻辑
    // =====================================================================

    /**
     * 执行工具类型的方块效果
     * 根据武器类型分派到对应的工具效果方法
     */
    public static void performToolBlockSweep(ServerLevel level, Player player, ItemStack weapon) {
        // An empty stack has no block effect.
        if (weapon.m_41619_()) return;

        Item item = weapon.m_41720_();
        boolean isSword = item instanceof SwordItem;
        boolean isPickaxe = item instanceof PickaxeItem;
        boolean isAxe = item instanceof AxeItem;
        boolean isShovel = item instanceof ShovelItem;
        boolean isHoe = item instanceof HoeItem;
        boolean isShears = item instanceof ShearsItem;

        // 非原版工具类用getDestroySpeed判定工具类型
        if (!isSword && !isPickaxe && !isAxe && !isShovel && !isHoe && !isShears) {
            // Items outside the six known classes are classified by probing their destroy speed on
            // four fixed block states. A speed above 1.5 on a state turns on the matching flag, so
            // one item can gain several flags.
            isPickaxe = weapon.m_41691_(Blocks.f_50069_.m_49966_()) > 1.5f;
            isAxe = weapon.m_41691_(Blocks.f_49999_.m_49966_()) > 1.5f;
            isShovel = weapon.m_41691_(Blocks.f_50493_.m_49966_()) > 1.5f;
            isHoe = weapon.m_41691_(Blocks.f_50335_.m_49966_()) > 1.5f;
        }

        // 剪刀也属于工具类型
        if (!isPickaxe && !isAxe && !isShovel && !isHoe && !isShears) return;

        VeldeVioMod.LOGGER.debug("[剑风Prime-工具] {} 横扫", weapon.m_41611_().getString());

        try {
            // Branch priority: shears only when no other flag is set. Pickaxe wins unless the
            // shovel flag is also set, and shovel wins unless the pickaxe flag is also set. An
            // item flagged as both pickaxe and shovel falls through to the hoe or axe branch, or
            // does nothing.
            if (isShears && !isAxe && !isPickaxe && !isShovel && !isHoe) {
                shearBlocks(level, player, weapon);
            } else if (isPickaxe && !isShovel) {
                breakPickaxeBlocks(level, player, weapon);
            } else if (isShovel && !isPickaxe) {
                breakShovelBlocks(level, player, weapon);
            } else if (isHoe) {
                tillAndHarvest(level, player, weapon);
            } else if (isAxe) {
                fellTree(level, player, weapon);
            }
        } catch (Exception e) {
            // A failing block routine is logged and swallowed, so the entity damage already dealt
            // by doSwordWindSweep stays in place.
            VeldeVioMod.LOGGER.error("[剑风Prime-工具] 执行方块效果时出错", e);
        }
    }

    /**
     * 镐子横扫 —— 破坏范围内有效方块
     */
    public static void breakPickaxeBlocks(ServerLevel level, Player player, ItemStack weapon) {
        // A 13x13x13 box in front of the eyes, 2197 positions, each read once.
        List<BlockPos> area = getSweepBlockArea(player, 13, 13, 13);
        // Silk touch is read through hasEnchant, so a stack disabled by EnchantDisableHelper
        // counts as having none. Fortune below is read directly and ignores that check.
        boolean silkTouch = hasEnchant(weapon, Enchantments.f_44985_);
        // Fortune is looked up by its registry id. If the lookup returns null, fortune is 0.
        var fortuneEnch = BuiltInRegistries.f_256876_.m_7745_(new ResourceLocation("minecraft:fortune"));
        int fortune = fortuneEnch != null ? EnchantmentHelper.m_44843_(fortuneEnch, weapon) : 0;
        for (BlockPos pos : area) {
            BlockState state = level.m_8055_(pos);
            // Only states in tag f_144282_ are broken; everything else in the box is left alone.
            if (state.m_204336_(BlockTags.f_144282_) && !state.m_60795_()) {
                breakBlockWithTool(level, pos, player, weapon, silkTouch, fortune);
            }
        }
    }

    /**
     * 铲子横扫 —— 破坏范围内有效方块
     */
    public static void breakShovelBlocks(ServerLevel level, Player player, ItemStack weapon) {
        List<BlockPos> area = getSweepBlockArea(player, 13, 13, 13);
        boolean silkTouch = hasEnchant(weapon, Enchantments.f_44985_);
        var fortuneEnch = BuiltInRegistries.f_256876_.m_7745_(new ResourceLocation("minecraft:fortune"));
        int fortune = fortuneEnch != null ? EnchantmentHelper.m_44843_(fortuneEnch, weapon) : 0;
        for (BlockPos pos : area) {
            BlockState state = level.m_8055_(pos);
            // Same as breakPickaxeBlocks except for the tag, f_144283_.
            if (state.m_204336_(BlockTags.f_144283_) && !state.m_60795_()) {
                breakBlockWithTool(level, pos, player, weapon, silkTouch, fortune);
            }
        }
        }

    /**
     * 剪刀横扫 —— 剪掉范围内的树叶等可剪方块
     */
    public static void shearBlocks(ServerLevel level, Player player, ItemStack weapon) {
        List<BlockPos> area = getSweepBlockArea(player, 13, 13, 13);
        for (BlockPos pos : area) {
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_()) continue;
            // A state is shearable if it is in leaf tag f_13035_ or matches one of the listed
            // blocks.
            boolean shearable = state.m_204336_(BlockTags.f_13035_)
                || state.m_60713_(Blocks.f_50033_) || state.m_60713_(Blocks.f_50191_)
                || state.m_60713_(Blocks.f_50359_) || state.m_60713_(Blocks.f_50034_)
                || state.m_60713_(Blocks.f_50035_) || state.m_60713_(Blocks.f_50036_)
                || state.m_60713_(Blocks.f_50267_) || state.m_60713_(Blocks.f_50702_)
                || state.m_60713_(Blocks.f_50704_) || state.m_60713_(Blocks.f_50703_)
                || state.m_60713_(Blocks.f_50653_) || state.m_60713_(Blocks.f_152475_)
                || state.m_60713_(Blocks.f_152548_);
            if (!shearable) continue;
            // Drops are made with the shears as the tool, and then the block is removed with its
            // own drops turned off, so each block drops only once.
            Block.m_49881_(state, level, pos, null, player, weapon);
            level.m_46953_(pos, false, player);
        }
    }

    /**
     * 剪刀给附近羊剪毛 —— 在半径范围内给玩家前方所有未剪毛的羊剪毛
     */
    public static void shearNearbySheep(ServerLevel level, Player player, ItemStack weapon, double radius) {
        // The search box is the player's bounding box grown by radius on every axis. Only sheep
        // that pass the m_6084_ test and not the m_29875_ test are kept.
        List<Sheep> sheepList = level.m_6443_(Sheep.class,
            player.m_20191_().m_82377_(radius, radius, radius),
            s -> s.m_6084_() && !s.m_29875_());
        if (sheepList.isEmpty()) return;
        Vec3 lookVec = player.m_20154_().m_82541_();
        for (Sheep sheep : sheepList) {
            Vec3 toSheep = sheep.m_20182_().m_82546_(player.m_20182_()).m_82541_();
            // Sheep whose dot product with the look vector is below 0.3 are skipped, so only sheep
            // roughly in front are sheared.
            if (lookVec.m_82526_(toSheep) < 0.3) continue;
            sheep.m_29878_(true);
            Block woolBlock = getWoolFromDye(sheep.m_29874_());
            // Wool count is 1 plus a random draw with bound 3, spawned one stack at a time in the
            // colour from getWoolFromDye.
            int woolCount = 1 + level.f_46441_.m_188503_(3);
            for (int i = 0; i < woolCount; i++) {
                sheep.m_19983_(new ItemStack(woolBlock));
            }
            level.m_6263_(null, sheep.m_20185_(), sheep.m_20186_(), sheep.m_20189_(),
                SoundEvents.f_12344_, SoundSource.PLAYERS, 1.0F, 1.0F);
            // Each sheared sheep costs one point of durability.
            weapon.m_41622_(1, player, p -> p.m_21190_(p.m_7655_()));
            }
        }

    /**
     * 熄灭附近的火焰与点燃的营火
     */
    public static void extinguishNearbyFire(ServerLevel level, Player player, double radius) {
        // The cube is centred on the player's block position, not on the eyes.
        BlockPos playerPos = player.m_20183_();
        // The radius is rounded up and scanned as a cube, so corners reach farther than radius;
        // 4.2 rounds up to 5, giving -5..5, an 11x11x11 cube.
        int r = (int) Math.ceil(radius);
        for (BlockPos pos : BlockPos.m_121940_(
                playerPos.m_7918_(-r, -r, -r), playerPos.m_7918_(r, r, r))) {
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_()) continue;
            // Lit campfires are kept and only switched to unlit. The two other listed blocks are
            // replaced by f_50016_'s default state, both with update flag 3.
            if (state.m_60734_() instanceof CampfireBlock
                    && state.m_61143_(CampfireBlock.f_51227_)) {
                level.m_7731_(pos,
                        state.m_61124_(CampfireBlock.f_51227_, false), 3);
                level.m_46796_(1009, pos, 0);
            } else if (state.m_60713_(Blocks.f_50083_) || state.m_60713_(Blocks.f_50084_)) {
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            }
        }
    }

    /**
     * 移除附近的流体 —— 含水方块去除含水状态，其余含流体的方块替换为空气
     */
    public static void absorbNearbyWater(ServerLevel level, Player player, double radius) {
        // This scans the same ceil(radius) cube as extinguishNearbyFire.
        BlockPos playerPos = player.m_20183_();
        int r = (int) Math.ceil(radius);
        for (BlockPos pos : BlockPos.m_121940_(
                playerPos.m_7918_(-r, -r, -r), playerPos.m_7918_(r, r, r))) {
            BlockState state = level.m_8055_(pos);
            boolean modified = false;
            // Only states that have property f_61362_ and have it set to true keep their block;
            // just that property is cleared.
            if (state.m_61138_(BlockStateProperties.f_61362_)
                    && state.m_61143_(BlockStateProperties.f_61362_)) {
                level.m_7731_(pos,
                    state.m_61124_(BlockStateProperties.f_61362_, false), 3);
                modified = true;
            }
            // Any other state with a non-empty fluid state is replaced outright by f_50016_'s
            // default state.
            if (!modified && !state.m_60819_().m_76178_()) {
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            }
        }
    }

    /**
     * 吸取附近的流体并记录到物品 NBT —— 只吸与已存流体同种的流体，容量按等级计算
    */
    public static void absorbNearbyFluids(ServerLevel level, Player player, ItemStack bucket, int swLevel, double radius) {
        // The data lives in the stack's own tag, so the stored fluid and amount move with the
        // item. The tag is written only when a block is actually absorbed.
        CompoundTag tag = bucket.m_41784_();
        String storedFluidId = tag.m_128461_("veldevio:stored_fluid");
        int storedAmount = tag.m_128451_("veldevio:fluid_amount");
        // Each absorbed block adds 1000, so level 1 holds 100 blocks and level 3 holds 300.
        // Capacity is a multiple of 1000, so the amount stops exactly at it.
        int maxCapacity = swLevel * 100000;
        BlockPos playerPos = player.m_20183_();
        int r = (int) Math.ceil(radius);
        for (BlockPos pos : BlockPos.m_121940_(
                playerPos.m_7918_(-r, -r, -r), playerPos.m_7918_(r, r, r))) {
            // The capacity check runs before each position, so scanning stops as soon as the
            // amount reaches capacity.
            if (storedAmount >= maxCapacity) break;
            BlockState state = level.m_8055_(pos);
            var fluidState = state.m_60819_();
            if (fluidState.m_76178_()) continue;
            ResourceLocation fluidId = BuiltInRegistries.f_257020_.m_7981_(fluidState.m_76152_());
            String fluidIdStr = fluidId.toString();
            // When nothing is stored, the first fluid met becomes the stored type. After that,
            // fluids whose registry id string differs are skipped.
            if (storedAmount == 0) {
                storedFluidId = fluidIdStr;
            } else if (!storedFluidId.equals(fluidIdStr)) {
                continue;
            }
            // A state with property f_61362_ has that property cleared. A LiquidBlock is replaced.
            // Any other state carrying fluid is skipped and not counted.
            if (state.m_61138_(BlockStateProperties.f_61362_)
                    && state.m_61143_(BlockStateProperties.f_61362_)) {
                level.m_7731_(pos,
                    state.m_61124_(BlockStateProperties.f_61362_, false), 3);
            } else if (state.m_60734_() instanceof LiquidBlock) {
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            } else {
                continue;
            }
            // The tag is rewritten after every absorbed block, so a stop partway through still
            // leaves an accurate count.
            storedAmount += 1000;
            tag.m_128359_("veldevio:stored_fluid", storedFluidId);
            tag.m_128405_("veldevio:fluid_amount", storedAmount);
            }
        }

    /**
     * 耕地+收获 —— 泥土类方块变耕地，收获成熟农作物并重播，破坏其它方块
     * 范围以脚下为中心，13x3x13
     */
    public static void tillAndHarvest(ServerLevel level, Player player, ItemStack weapon) {
        // The box is centred on the feet: 13 across, one layer below to one above, and 13 forward
        // from the feet.
        List<BlockPos> area = getSweepBlockArea(player, 13, 3, 13, true);
        for (BlockPos pos : area) {
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_()) continue;
            // The five listed ground blocks are checked first and become f_50093_. Each conversion
            // costs one point of durability.
            if (state.m_60713_(Blocks.f_50493_) || state.m_60713_(Blocks.f_50440_)
                    || state.m_60713_(Blocks.f_152481_) || state.m_60713_(Blocks.f_50546_)
                    || state.m_60713_(Blocks.f_152549_)) {
                level.m_7731_(pos, Blocks.f_50093_.m_49966_(), 3);
                level.m_46796_(2005, pos, 0);
                weapon.m_41622_(1, player, p -> p.m_21190_(p.m_7655_()));
                } else if (state.m_60734_() instanceof CropBlock crop) {
                if (crop.m_52307_(state)) {
                    harvestAndReplant(level, pos, state, player, weapon, crop);
                }
            } else if (state.m_60713_(Blocks.f_50200_)
                    && state.m_61143_(NetherWartBlock.f_54967_) >= 3) {
                    // Nether wart at age 3 or more drops its loot and is set back to age 0 in
                    // place.
                    Block.m_49881_(state, level, pos, null, player, weapon);
                    level.m_7731_(pos, Blocks.f_50200_.m_49966_()
                            .m_61124_(NetherWartBlock.f_54967_, 0), 3);
                    weapon.m_41622_(1, player, p -> p.m_21190_(p.m_7655_()));
            } else if (state.m_60713_(Blocks.f_50262_)
                    && state.m_61143_(CocoaBlock.f_51736_) >= 2) {
                    // Cocoa at age 2 or more is reset to age 0, copying its f_54117_ value so it
                    // keeps its orientation.
                    Block.m_49881_(state, level, pos, null, player, weapon);
                    level.m_7731_(pos, Blocks.f_50262_.m_49966_()
                            .m_61124_(CocoaBlock.f_51736_, 0)
                            .m_61124_(CocoaBlock.f_54117_,
                                    state.m_61143_(CocoaBlock.f_54117_)), 3);
                    weapon.m_41622_(1, player, p -> p.m_21190_(p.m_7655_()));
            } else if (state.m_60713_(Blocks.f_50685_)
                    && state.m_61143_(SweetBerryBushBlock.f_57244_) >= 2) {
                    // Sweet berries at age 2 or more are set back to age 1, not 0.
                    Block.m_49881_(state, level, pos, null, player, weapon);
                    level.m_7731_(pos, Blocks.f_50685_.m_49966_()
                            .m_61124_(SweetBerryBushBlock.f_57244_, 1), 3);
                    weapon.m_41622_(1, player, p -> p.m_21190_(p.m_7655_()));
            } else if (state.m_60713_(Blocks.f_152538_) || state.m_60713_(Blocks.f_152539_)) {
                Block.m_49881_(state, level, pos, null, player, weapon);
                weapon.m_41622_(1, player, p -> p.m_21190_(p.m_7655_()));
                } else {
                // The fallback breaks any other state with a finite, non-negative destroy time,
                // without silk touch or fortune. That includes the layer beneath the feet.
                float destroyTime = state.m_60800_(level, pos);
                if (destroyTime >= 0 && destroyTime < Float.POSITIVE_INFINITY) {
                    breakBlockWithTool(level, pos, player, weapon, false, 0);
                }
            }
        }
    }

    /**
     * 农作物收获+重播 —— 掉落物直接放入玩家背包，消耗一个种子重新种下
     */
    public static void harvestAndReplant(ServerLevel level, BlockPos pos, BlockState state,
                                          Player player, ItemStack weapon, CropBlock crop) {
        // 计算农作物+种子掉落
        List<ItemStack> drops = Block.m_49874_(state, level, pos, level.m_7702_(pos), player, weapon);
        // 破坏方块
        level.m_46953_(pos, false, player);
        // The first drop that is a BlockItem whose block is this crop is treated as the seed.
        for (ItemStack drop : drops) {
            if (drop.m_41720_() instanceof BlockItem blockItem) {
                if (blockItem.m_40614_() == crop) {
                    // 这是种子，自动重播——先消耗1个，再设置方块
                    drop.m_41774_(1);
                    // The crop is placed again in its default state at the same position. The
                    // position is free because it was destroyed just above.
                    level.m_7731_(pos, crop.m_49966_(), 3);
                    // 其余战利品给玩家
                    for (ItemStack rest : drops) {
                        // All drops are given out, including the seed stack that was shrunk by
                        // one; stacks left empty are skipped.
                        if (!rest.m_41619_() && !player.m_150109_().m_36054_(rest)) {
                            // What does not fit is dropped at the player's feet.
                            player.m_36176_(rest, false);
                        }
                        }
                    // Return so the no-seed loop below does not hand out the drops a second time.
                    return;
            }
        }
    }
        // 没有种子，全部给玩家
        for (ItemStack drop : drops) {
            // With no seed, the crop is not replanted and every drop goes to the player, or is
            // dropped at the player's feet when it does not fit.
            if (!player.m_150109_().m_36054_(drop)) {
                player.m_36176_(drop, false);
            }
        }
    }

    /**
     * 斧头横扫 —— 从范围内第一个未去皮原木出发，BFS 找出整棵树(原木/菌柄/树叶)并砍掉
     */
    public static void fellTree(ServerLevel level, Player player, ItemStack weapon) {
        // 找起始原木
        List<BlockPos> area = getSweepBlockArea(player, 13, 13, 13);
        // The start is the first matching log in getSweepBlockArea's iteration order. Only one
        // tree is felled per sweep.
        BlockPos treeStart = null;
        for (BlockPos pos : area) {
            BlockState state = level.m_8055_(pos);
            if (isLogBlock(state) && !isStrippedLog(state)) {
                treeStart = pos;
                break;
            }
        }
        // Nothing happens if the box holds no unstripped log.
        if (treeStart == null) return;
        // BFS 搜索整棵树
        var logsToBreak = new HashSet<BlockPos>();
        var leavesToBreak = new HashSet<BlockPos>();
        var stemsToBreak = new HashSet<BlockPos>();
        var queue = new LinkedList<BlockPos>();
        var visited = new HashSet<BlockPos>();
        queue.add(treeStart);
        visited.add(treeStart);
        // The cap counts only logs and leaves, so stems are not limited by it.
        int maxBlocks = 500;
        // Each pass adds at most one position, so logs plus leaves never pass 500.
        while (!queue.isEmpty() && logsToBreak.size() + leavesToBreak.size() < maxBlocks) {
            BlockPos current = queue.poll();
            BlockState currentState = level.m_8055_(current);
            // A queued position that fits none of the three branches, such as a stripped log, is
            // not broken but its neighbours are still searched.
            if (isLogBlock(currentState) && !isStrippedLog(currentState)) {
                logsToBreak.add(current);
                } else if (isNetherStem(currentState)) {
                stemsToBreak.add(current);
                } else if (isLeafBlock(currentState)) {
                leavesToBreak.add(current);
                // Leaves are collected but not expanded, so the search can't cross a canopy into a
                // nearby tree.
                continue;
            }
            // 搜6方向邻居
            for (Direction dir : Direction.values()) {
                BlockPos neighbor = current.m_121945_(dir);
                // Each position is marked visited when first seen, so it is queued at most once.
                if (visited.contains(neighbor)) continue;
                visited.add(neighbor);
                BlockState neighborState = level.m_8055_(neighbor);
                // Only logs, stems and leaves are queued. Any other block ends the search in that
                // direction.
                if (isLogBlock(neighborState) || isNetherStem(neighborState)
                        || isLeafBlock(neighborState)) {
                    queue.add(neighbor);
                }
            }
        }
        // 执行破坏(精准采集时树叶按精准采集掉落)
        boolean silkTouch = hasEnchant(weapon, Enchantments.f_44985_);
        // This is the same fortune lookup as the pickaxe and shovel routines.
        var fortuneEnch = BuiltInRegistries.f_256876_.m_7745_(new ResourceLocation("minecraft:fortune"));
        int fortune = fortuneEnch != null ? EnchantmentHelper.m_44843_(fortuneEnch, weapon) : 0;
        for (BlockPos pos : logsToBreak) {
            // Silk touch is deliberately not applied to logs and stems; only leaves use it below.
            // breakBlockWithTool wears the tool by one point per block.
            breakBlockWithTool(level, pos, player, weapon, false, fortune);
            }
        for (BlockPos pos : stemsToBreak) {
            breakBlockWithTool(level, pos, player, weapon, false, fortune);
            }
        // Leaves are broken last, after the logs and stems.
        for (BlockPos pos : leavesToBreak) {
            BlockState leafState = level.m_8055_(pos);
            // With silk touch, leaves drop with the tool as the loot context and are then removed
            // without their own drops. This path does not wear the tool.
            if (silkTouch) {
                Block.m_49881_(leafState, level, pos, null, player, weapon);
                level.m_46953_(pos, false, player);
                } else {
                breakBlockWithTool(level, pos, player, weapon, false, fortune);
            }
        }
        // Stems are not included in this count.
        VeldeVioMod.LOGGER.debug("[剑风Prime-砍树] 原木{}个, 树叶{}个", logsToBreak.size(), leavesToBreak.size());
    }

    /** 判断方块是否为圆木 */
    public static boolean isLogBlock(BlockState state) {
        // A tag check, so it matches every block in tag f_13106_.
        return state.m_204336_(BlockTags.f_13106_);
    }

    /** 判断方块是否为去皮圆木 */
    public static boolean isStrippedLog(BlockState state) {
        // Explicit list of blocks that count as stripped and are excluded from felling.
        return state.m_60713_(Blocks.f_50010_) || state.m_60713_(Blocks.f_50005_) || state.m_60713_(Blocks.f_50006_)
                || state.m_60713_(Blocks.f_50007_) || state.m_60713_(Blocks.f_50008_) || state.m_60713_(Blocks.f_50009_)
                || state.m_60713_(Blocks.f_271326_) || state.m_60713_(Blocks.f_220835_)
                || state.m_60713_(Blocks.f_50696_) || state.m_60713_(Blocks.f_50687_);
    }

    /** 判断方块是否为下界菌柄 */
    public static boolean isNetherStem(BlockState state) {
        // Two specific blocks, matched by identity.
        return state.m_60713_(Blocks.f_50451_) || state.m_60713_(Blocks.f_50692_);
    }

    /** 判断方块是否为树叶 */
    public static boolean isLeafBlock(BlockState state) {
        // The leaf tag f_13035_ is also used in shearBlocks.
        return state.m_204336_(BlockTags.f_13035_);
    }

    /** 用工具破坏单个方块，触发掉落表 */
    public static void breakBlockWithTool(ServerLevel level, BlockPos pos, Player player,
                                           ItemStack weapon, boolean silkTouch, int fortune) {
        // Returns with no damage when the block matches the m_60795_ test or has negative
        // hardness.
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return;
        float hardness = state.m_60800_(level, pos);
        if (hardness < 0) return;

        // 先试计算掉落表，失败时改用原版 destroyBlock 自带掉落兜底
        BlockEntity blockEntity = level.m_7702_(pos);
        List<ItemStack> drops;
        // Drops are computed with the player and weapon as the loot context.
        try {
            drops = Block.m_49874_(state, level, pos, blockEntity, player, weapon);
        } catch (RuntimeException ex) {
            VeldeVioMod.LOGGER.warn("[安全破坏方块] 掉落表执行失败，改用原版 destroyBlock 兜底: {} at {} ({})",
                    BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()),
                    pos, ex.toString());
            // On failure the block is destroyed with its own drops turned on, so items still come
            // out once. The tool is worn as on the normal path.
            level.m_46953_(pos, true, player);
            weapon.m_41622_(1, player, p -> p.m_21190_(p.m_7655_()));
            return;
        }

        // The block is removed without drops first, and then the precomputed stacks are spawned at
        // the position, so the drops are never doubled.
        level.m_46953_(pos, false, player);
        for (ItemStack drop : drops) {
            Block.m_49840_(level, pos, drop);
        }
        weapon.m_41622_(1, player, p -> p.m_21190_(p.m_7655_()));
    }

    /**
     * Exhaustive switch over all 16 DyeColor constants, each mapped to one wool block.
     */
    public static Block getWoolFromDye(DyeColor color) {
        return switch (color) {
            case WHITE -> Blocks.f_50041_;
            case ORANGE -> Blocks.f_50042_;
            case MAGENTA -> Blocks.f_50096_;
            case LIGHT_BLUE -> Blocks.f_50097_;
            case YELLOW -> Blocks.f_50098_;
            case LIME -> Blocks.f_50099_;
            case PINK -> Blocks.f_50100_;
            case GRAY -> Blocks.f_50101_;
            case LIGHT_GRAY -> Blocks.f_50102_;
            case CYAN -> Blocks.f_50103_;
            case PURPLE -> Blocks.f_50104_;
            case BLUE -> Blocks.f_50105_;
            case BROWN -> Blocks.f_50106_;
            case GREEN -> Blocks.f_50107_;
            case RED -> Blocks.f_50108_;
            case BLACK -> Blocks.f_50109_;
        };
    }

    /**
     * Disabled stacks always report false, whatever level they carry.
     */
    public static boolean hasEnchant(ItemStack stack, Enchantment enchantment) {
        if (isEnchantDisabled(stack)) return false;
        return EnchantmentHelper.m_44843_(enchantment, stack) > 0;
    }

    // =====================================================================
    //                       剑风Prime横扫私有实现
    // =====================================================================

    private static void doSwordWindSweep(Player player, ItemStack weapon, float damage, int level, long gameTime) {
        // Items are detected by class-name prefix, with no compile-time dependency. The same flag
        // later turns on the reflective hit effects.
        boolean isTetraItem = weapon.m_41720_().getClass().getName().startsWith("se.mickelus.tetra.items");
        double baseRadius;
        if (isTetraItem) baseRadius = 4.0;
        else if (weapon.m_41720_() instanceof SwordItem) baseRadius = 5.0;
        else baseRadius = 13.0;
        // Radius scales by 1.1 at level 1 plus 0.05 per extra level. A sword at level 1 gives
        // about 5.5, at level 3 about 6.0. Prefix items start from 4.0, all others from 13.0.
        double sweepRadius = baseRadius * (1.0 + 0.1F + 0.05F * (level - 1));

        // 武器自带的实体触及距离修饰符也计入横扫范围
        var entityReachAttr = player.m_21051_(ForgeMod.ENTITY_REACH.get());
        // The weapon's own main-hand reach modifiers are added on top of the radius.
        if (entityReachAttr != null) {
            double weaponReachBonus = 0;
            var mods = weapon.m_41638_(EquipmentSlot.MAINHAND);
            for (var mod : mods.get(ForgeMod.ENTITY_REACH.get())) {
                switch (mod.m_22217_()) {
                    case ADDITION -> weaponReachBonus += mod.m_22218_();
                    // Example: an ADDITION modifier of 1.0 turns 5.5 into 6.5. The multiply
                    // operations scale the attribute's m_22115_ or m_22135_ value by the modifier
                    // amount.
                    case MULTIPLY_BASE -> weaponReachBonus += entityReachAttr.m_22115_() * mod.m_22218_();
                    case MULTIPLY_TOTAL -> weaponReachBonus += entityReachAttr.m_22135_() * mod.m_22218_();
                }
            }
            sweepRadius += weaponReachBonus;
        }

        // Candidates are within a cube of sweepRadius around the player's box. The player, sheep,
        // armor stands, other players, and tamable animals passing m_21824_ are excluded.
        List<LivingEntity> entities = player.m_9236_().m_6443_(
            LivingEntity.class,
            player.m_20191_().m_82377_(sweepRadius, sweepRadius, sweepRadius),
            e -> e != player && e.m_6084_() && e.m_6087_()
                && !(e instanceof Sheep) && !(e instanceof ArmorStand) && !(e instanceof Player)
                && (!(e instanceof TamableAnimal ta) || !ta.m_21824_())
        );

        // —— 多重打击搭配横扫: 总次数均分给各个目标 ——
        int msLevelGlobal = EnchantmentHelper.m_44843_(
                VeldeVioMod.MULTI_STRIKE.get(), weapon);
        // Total strikes come from MultiStrikeEnchantment and are capped at 20 below.
        int totalMsStrikes = msLevelGlobal > 0
                ? MultiStrikeEnchantment.getTotalStrikes(msLevelGlobal) : 0;
        int maxTotalStrikes = 20;
        if (totalMsStrikes > maxTotalStrikes) totalMsStrikes = maxTotalStrikes;
        int entityCount = Math.max(entities.size(), 1);
        // Example: 7 strikes over 3 targets gives 2 each with 1 left, so the first target hit gets
        // 3. With fewer strikes than targets, each target gets 1 and the remainder clamps to 0.
        int strikesPerTarget = Math.max(1, totalMsStrikes / entityCount);
        int remainingStrikes = totalMsStrikes - strikesPerTarget * entityCount;
        if (remainingStrikes < 0) remainingStrikes = 0;
        // One-element array used as a counter of how many targets have received their share. It
        // advances only for targets that pass the facing check.
        int[] entityStrikeIndex = { 0 };

        Vec3 playerPos = player.m_20182_();
        Vec3 lookVec = player.m_20154_().m_82541_();
        int rushLevel = EnchantmentHelper.m_44843_(VeldeVioMod.RUSH.get(), weapon);
        
        // 玩家身上可用的附魔等级
        int lethalLevel = PlayerEnchantmentHelper.getUsableEnchantmentLevel(
            player, VeldeVioMod.LETHAL_STRIKE.get());
        int weaknessLevel = PlayerEnchantmentHelper.getUsableEnchantmentLevel(
            player, VeldeVioMod.WEAKNESS_SENSE.get());

        // One sweep particle and one sound are played per sweep, before any target is struck, even
        // when no entity is in range.
        if (player.m_9236_() instanceof ServerLevel sl) {
            // The particle is offset one unit horizontally along the direction computed from the
            // player's yaw.
            double dx = -Math.sin(player.m_146908_() * 0.017453292f);
            double dz = Math.cos(player.m_146908_() * 0.017453292f);
            sl.m_8767_(ParticleTypes.f_123766_, player.m_20185_()+dx, player.m_20227_(0.5), player.m_20189_()+dz, 0, dx, 0.0, dz, 0.0);
            sl.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12317_, SoundSource.PLAYERS, 1.0F, 1.0F);
        }

        for (LivingEntity nearby : entities) {
            Vec3 toEntity = nearby.m_20182_().m_82546_(playerPos).m_82541_();
            // Targets whose dot product with the look vector is below 0.5 are skipped, so only
            // entities roughly ahead are hit.
            if (lookVec.m_82526_(toEntity) < 0.5) continue;

            double dist = player.m_20270_(nearby);
            // Damage falls linearly with distance and is floored at half. Example: distance 2.75
            // in a 5.5 radius gives 0.75. Corners of the search cube beyond the radius still get
            // 0.5.
            float distMultiplier = Math.max(1.0F - (float)(dist / sweepRadius) * 0.5F, 0.5F);
            float sweepDamage = damage * distMultiplier;
            // The enchantment bonus for the target's mob type is added after the distance scaling,
            // so it is not reduced by distance.
            sweepDamage += EnchantmentHelper.m_44833_(weapon, nearby.m_6336_());

            // 暴击判定
            boolean isCrit = false;
            float critMultiplier = 1.0F;
            
            // A crit is rolled only if rush, lethal strike or an external crit chance is present.
            if (rushLevel > 0 || lethalLevel > 0 || VeldeVioCritAttributeHelper.getExternalCritChance(player) > 0) {
            	float critRate = VeldeVioCritAttributeHelper.getMeleeCritChance(player, lethalLevel > 0, rushLevel > 0, true);
                if (player.m_217043_().m_188501_() < critRate) {
                    isCrit = true;
                    // Base multiplier is 1.5, or 2.7 with weakness sense. The tier checks below
                    // replace it once critRate reaches 2.0. Example: critRate 3.5 gives 3.0, and
                    // critRate 9 or more gives 10.0.
                    critMultiplier = 1.5F;
                    if (weaknessLevel > 0) {
                        critMultiplier += 1.2F;
                    }
                    // 暴击率达到各档位时按档位覆盖倍率
                    if (critRate >= 2.0F) critMultiplier = 2.0F;
                    if (critRate >= 3.0F) critMultiplier = 3.0F;
                    if (critRate >= 4.0F) critMultiplier = 4.0F;
                    if (critRate >= 5.0F) critMultiplier = 5.0F;
                    if (critRate >= 6.0F) critMultiplier = 6.0F;
                    if (critRate >= 7.0F) critMultiplier = 7.0F;
                    if (critRate >= 8.0F) critMultiplier = 8.0F;
                    if (critRate >= 9.0F) critMultiplier = 10.0F;
                }
            }

            if (isCrit) {
                sweepDamage *= critMultiplier;
                if (nearby.m_9236_() instanceof ServerLevel sl) {
                    sl.m_8767_(ParticleTypes.f_123797_, nearby.m_20185_(), nearby.m_20186_() + nearby.m_20206_() * 0.5,
                        nearby.m_20189_(), 1, 0.05, 0.05, 0.05, 0.0);
                    }
            }

            // The target is marked as hurt by the player before any damage, and again before each
            // multi-strike hit.
            setLastHurtByPlayer(nearby, player);

            // Tetra 武器的命中效果
            if (isTetraItem) {
                // The handler class and method are looked up by name for every target. Any failure
                // is ignored and the sweep goes on.
                try {
                    Class<?> itemEffectHandler = Class.forName("se.mickelus.tetra.effect.ItemEffectHandler");
                    Method apply = itemEffectHandler.getMethod("applyHitEffects",
                        ItemStack.class, LivingEntity.class, LivingEntity.class);
                    apply.invoke(null, weapon, nearby, player);
                } catch (Exception ignored) {}
            }

            // One damage source per target, built from the player as the attacker.
            DamageSource atkSrc = player.m_269291_().m_269075_(player);
            // 已处于多重打击上下文(ms_active 为 true)时不重复设置标记
            boolean inMsContext = player.getPersistentData().m_128471_(TAG_MS_ACTIVE);

            // Three paths: split multi-strike hits, a single hit inside an existing multi-strike
            // context (f_20916_ left as is), or a single hit that then sets f_20916_ to 10.
            if (msLevelGlobal > 0) {
                // 本目标分到的打击次数
                int strikesForThis = strikesPerTarget + (entityStrikeIndex[0] < remainingStrikes ? 1 : 0);
                // The counter advances before damage, so a target that dies early still uses up
                // its extra-strike slot.
                entityStrikeIndex[0]++;
                // When the context already exists, its owner's flags are left alone and are not
                // cleared here.
                if (!inMsContext) {
                    player.getPersistentData().m_128379_(TAG_MS_ACTIVE, true);
                    nearby.getPersistentData().m_128379_(TAG_MULTI_STRIKE, true);
                }
                try {
                    int extraStrikes = MultiStrikeEnchantment.getExtraStrikes(msLevelGlobal);
                    // The health bonus is read from the target's current m_21223_ before any
                    // strike, times the config ratio. Example: 40 times 0.05 is 2.
                    float hpBonus = nearby.m_21223_()
                        * VeldeVioConfig.MULTI_STRIKE_HP_BONUS.get().floatValue();
                    float totalMsDamage = sweepDamage + extraStrikes * hpBonus;
                    // Example: sweepDamage 10 plus 2 extra strikes at bonus 2 gives 14. Split over
                    // 2 strikes, that is 7 per hit.
                    float dmgPerStrike = totalMsDamage / Math.max(strikesForThis, 1);
                    // The loop stops when m_6084_ turns false, or from the break below.
                    for (int i = 0; i < strikesForThis && nearby.m_6084_(); i++) {
                        if (i == 0) {
                            // 每个目标只在第一次打击时显示横扫粒子
                            nearby.m_6053_(0.0F);
                            if (nearby.m_9236_() instanceof ServerLevel sl) {
                                sl.m_8767_(ParticleTypes.f_123766_,
                                    nearby.m_20185_(), nearby.m_20186_() + nearby.m_20206_() * 0.5,
                                    nearby.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
                            }
                        }
                        setLastHurtByPlayer(nearby, player);
                        deliverSwordWindDamage(player, nearby, atkSrc, dmgPerStrike);
                        // Once the target is dead or removed, no f_20916_ write or knockback
                        // follows.
                        if (nearby.m_21224_() || nearby.m_213877_()) break;
                        // f_20916_ is set to 10 between strikes, after each hit that leaves the
                        // target standing.
                        nearby.f_20916_ = 10;
                        nearby.m_147240_(0.0, player.m_20185_() - nearby.m_20185_(), player.m_20189_() - nearby.m_20189_());
                    }
                } finally {
                    // Only flags this call set are cleared, even if damage throws.
                    if (!inMsContext) {
                        player.getPersistentData().m_128473_(TAG_MS_ACTIVE);
                        nearby.getPersistentData().m_128473_(TAG_MULTI_STRIKE);
                    }
                }
            } else if (inMsContext) {
                // 已在多重打击上下文中: 单次伤害, 不设置无敌时间
                nearby.m_6053_(0.0F);
                if (nearby.m_9236_() instanceof ServerLevel sl) {
                    sl.m_8767_(ParticleTypes.f_123766_,
                        nearby.m_20185_(), nearby.m_20186_() + nearby.m_20206_() * 0.5,
                        nearby.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
                }
                // Single hit at the full sweep damage, with knockback only when the target
                // survives.
                deliverSwordWindDamage(player, nearby, atkSrc, sweepDamage);
                if (!nearby.m_21224_() && !nearby.m_213877_()) {
                    nearby.m_147240_(0.0, player.m_20185_() - nearby.m_20185_(), player.m_20189_() - nearby.m_20189_());
                }
            } else {
                nearby.m_6053_(0.0F);
                if (nearby.m_9236_() instanceof ServerLevel sl) {
                    sl.m_8767_(ParticleTypes.f_123766_,
                        nearby.m_20185_(), nearby.m_20186_() + nearby.m_20206_() * 0.5,
                        nearby.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
                }
                // Same single hit as above; this path also sets f_20916_ to 10 afterwards.
                deliverSwordWindDamage(player, nearby, atkSrc, sweepDamage);
                if (!nearby.m_21224_() && !nearby.m_213877_()) {
                    nearby.f_20916_ = 10;
                    nearby.m_147240_(0.0, player.m_20185_() - nearby.m_20185_(), player.m_20189_() - nearby.m_20189_());
                }
            }
        }

        Level playerLevel = player.m_9236_();
        if (playerLevel instanceof ServerLevel serverLevel) {
            // Shears shear sheep within the same radius. performToolBlockSweep below still runs
            // for them too.
            if (weapon.m_41720_() instanceof ShearsItem) {
                shearNearbySheep(serverLevel, player, weapon, sweepRadius);
            }
            if (weapon.m_150930_(Items.f_42447_)) {
                extinguishNearbyFire(serverLevel, player, sweepRadius);
            }
            if (weapon.m_150930_(Items.f_41902_)) {
                absorbNearbyWater(serverLevel, player, sweepRadius);
            }
            if (weapon.m_150930_(Items.f_42446_)) {
                // The enchantment level sets the fluid capacity, and the weapon stack itself
                // stores the fluid.
                absorbNearbyFluids(serverLevel, player, weapon, level, sweepRadius);
            }
        }

        // 方块效果：镐铲锄斧剪
        playerLevel = player.m_9236_();
        // The block routines run after all entity damage, whether or not any target was hit.
        if (playerLevel instanceof ServerLevel serverLevel) {
            performToolBlockSweep(serverLevel, player, weapon);
        }
    }

    /**
     * Sets the target's last attacker and a timer of 100 by reflective field access. Any failure
     * is swallowed; if the second field fails, the first assignment stays in effect.
     */
    public static void setLastHurtByPlayer(LivingEntity target, Player player) {
        try {
            Field hurtByMob = LivingEntity.class.getDeclaredField("lastHurtByMob");
            hurtByMob.setAccessible(true);
            hurtByMob.set(target, player);
            Field hurtByPlayerTime = LivingEntity.class.getDeclaredField("lastHurtByPlayerTime");
            hurtByPlayerTime.setAccessible(true);
            hurtByPlayerTime.set(target, 100);
        } catch (Exception ignored) {}
    }

    /**
     * Thin wrapper so hasEnchant has one place that consults EnchantDisableHelper.
     */
    private static boolean isEnchantDisabled(ItemStack stack) {
        return EnchantDisableHelper.isEnchantDisabled(stack);
    }

    /**
     * 横扫伤害统一入口 —— 钢铁守卫类目标走机制绕过伤害，其它目标走派生伤害
     */
    private static boolean deliverSwordWindDamage(Player player,
                                                  LivingEntity target,
                                                  DamageSource source,
                                                  float damage) {
        // Targets that isSteelGuardianLike accepts take the bypass path; all others take derived
        // damage. Callers in this file ignore the returned result.
        if (RangedProjectilePierceHelper.isSteelGuardianLike(target)) {
            return RangedProjectilePierceHelper.deliverMechanicBypassDamage(target, source, damage);
        }
        return DamageSourceHelper.deliverDerivedHurt(player, target, source, damage);
    }
}
