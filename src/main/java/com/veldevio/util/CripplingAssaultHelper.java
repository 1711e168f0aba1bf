/*
 * Runs a server-side forward dash that moves the player in a stored direction, optionally mines a
 * block volume ahead, and damages living entities near the player on each tick. begin() writes the
 * direction, start position and hand into the player's persistent data. tick() reads them back and
 * calls end() once 16 blocks are covered or the way ahead is blocked; end() removes every key and
 * restores collision. setSpinFlag and the two reflective lookups set or clear the spin state used
 * for the animation, and getSweepBlockArea supplies the block volume to mine.
 */
package com.veldevio.util;

import com.veldevio.VeldeVioMod;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.event.entity.player.CriticalHitEvent;

/**
 * 致残突袭（Crippling Assault）工具类。
 *
 * <p>玩家高速向前推进，同时扫描路径上的敌人并造成伤害；
 * 通过 autoSpinAttackTicks 与实体标志位控制旋转动画。</p>
 *
 * <p>状态数据（跨 tick 保持）通过 PersistentData 直接读写。</p>
 */
public final class CripplingAssaultHelper {

    /** PersistentData:致残突袭激活标记 */
    private static final String TAG_CA_ACTIVE = "veldevio:ca_active";

    /** PersistentData:冲刺方向 X */
    private static final String TAG_CA_DIR_X = "veldevio:ca_dir_x";

    /** PersistentData:冲刺方向 Y */
    private static final String TAG_CA_DIR_Y = "veldevio:ca_dir_y";

    /** PersistentData:冲刺方向 Z */
    private static final String TAG_CA_DIR_Z = "veldevio:ca_dir_z";

    /** PersistentData:冲刺起始位置 X */
    private static final String TAG_CA_START_X = "veldevio:ca_sx";

    /** PersistentData:冲刺起始位置 Y */
    private static final String TAG_CA_START_Y = "veldevio:ca_sy";

    /** PersistentData:冲刺起始位置 Z */
    private static final String TAG_CA_START_Z = "veldevio:ca_sz";

    /** PersistentData:本次使用的物品手 */
    private static final String TAG_CA_HAND = "veldevio:ca_hand";

    /** LivingEntity 实体标志位访问器（反射获取，用于清除旋转标志） */
    private static EntityDataAccessor<Byte> LIVING_FLAGS_ACCESSOR = null;

    /**
     * Found by its mapped name or, as the game runs, by its SRG id; stays null if neither is
     * found, and setAutoSpinTicks then does nothing instead of throwing.
     */
    private static final Field AUTO_SPIN_TICKS_FIELD;
    static {
        // Tries the readable field name first and falls back to the SRG name. If setAccessible
        // fails, the found field is still stored, and later writes through it are swallowed in
        // setAutoSpinTicks.
        Field f = null;
        try {
            try {
                f = LivingEntity.class.getDeclaredField("autoSpinAttackTicks");
            } catch (NoSuchFieldException e) {
                f = LivingEntity.class.getDeclaredField("f_20938_");
            }
            f.setAccessible(true);
        } catch (Exception ignored) {}
        AUTO_SPIN_TICKS_FIELD = f;
    }

    private CripplingAssaultHelper() {}

    /**
     * 开始致残突袭推进（主手）。
     *
     * @param player 施法玩家
     * @param dashDir 冲刺方向
     */
    public static void begin(Player player, Vec3 dashDir) {
        begin(player, dashDir, InteractionHand.MAIN_HAND);
    }

    /**
     * 开始致残突袭推进，并记录本次施法使用的手。
     */
    public static void begin(Player player, Vec3 dashDir, InteractionHand hand) {
        // Every key written here is removed again by end(); tick() uses the active flag as its
        // only switch, so the other values are read only while that flag is set.
        player.getPersistentData().m_128379_(TAG_CA_ACTIVE, true);
        player.getPersistentData().m_128347_(TAG_CA_DIR_X, dashDir.f_82479_);
        player.getPersistentData().m_128347_(TAG_CA_DIR_Y, dashDir.f_82480_);
        player.getPersistentData().m_128347_(TAG_CA_DIR_Z, dashDir.f_82481_);
        player.getPersistentData().m_128347_(TAG_CA_START_X, player.m_20185_());
        player.getPersistentData().m_128347_(TAG_CA_START_Y, player.m_20186_());
        player.getPersistentData().m_128347_(TAG_CA_START_Z, player.m_20189_());
        player.getPersistentData().m_128359_(TAG_CA_HAND, hand == InteractionHand.OFF_HAND ? "offhand" : "mainhand");

        player.f_19802_ = 15; // 无敌帧 15 tick
        player.f_19794_ = true; // 冲刺期间关闭物理碰撞
    }

    /**
     * 每 tick 推进逻辑。
     *
     * <p>推进速度 1.6，敌人扫描半径 3.0，前进 16 格或撞到障碍时结束。</p>
     *
     * @param player 施法玩家
     */
    public static void tick(Player player) {
        // Client levels must be excluded here, because the level is cast to ServerLevel a few
        // lines below.
        if (player.m_9236_().m_5776_()) return;
        if (!isActive(player)) return;

        ServerLevel level = (ServerLevel) player.m_9236_();
        Vec3 dashDir = new Vec3(
                player.getPersistentData().m_128459_(TAG_CA_DIR_X),
                player.getPersistentData().m_128459_(TAG_CA_DIR_Y),
                player.getPersistentData().m_128459_(TAG_CA_DIR_Z));

        Vec3 startPos = new Vec3(
                player.getPersistentData().m_128459_(TAG_CA_START_X),
                player.getPersistentData().m_128459_(TAG_CA_START_Y),
                player.getPersistentData().m_128459_(TAG_CA_START_Z));

        // 前进距离检查
        if (player.m_20182_().m_82554_(startPos) >= 16.0) {
            // The distance is a straight line from the position saved in begin(), not the length
            // of the path travelled.
            end(player);
            return;
        }

        ItemStack activeItem = getActiveItem(player);
        // Mining happens only when the item in the recorded hand is a pickaxe carrying this
        // enchantment; any other item goes straight to the plain collision check.
        boolean activePickaxeCanMine = activeItem.m_41720_() instanceof PickaxeItem
                && EnchantmentHelper.m_44843_(VeldeVioMod.CRIPPLING_ASSAULT.get(), activeItem) > 0;

        if (activePickaxeCanMine) {
            // With the eye-based centre this yields 5 × 5 × 7 = 175 positions, starting 2.5 blocks
            // ahead of the eyes.
            List<BlockPos> mineArea = getSweepBlockArea(player, 5, 5, 7);
            boolean hitUnbreakable = false;
            for (BlockPos pos : mineArea) {
                BlockState state = level.m_8055_(pos);
                if (state.m_60795_()) continue;
                float hardness = state.m_60800_(level, pos);
                // A negative hardness marks an unbreakable block. It is skipped rather than ending
                // the dash at once, and only decides whether the collision check below runs.
                if (hardness < 0) {
                    hitUnbreakable = true;
                    continue;
                }
                SwordWindPrimeHelper.breakBlockWithTool(level, pos, player, activeItem, false, 0);
            }
            // When every solid block in the volume was breakable, the space ahead is not tested at
            // all and the dash continues.
            if (hitUnbreakable) {
                // The test box is the player's box shifted by 1.2 times the dash direction; if
                // that space is not free, the dash ends.
                AABB nextAabb = player.m_20191_().m_82383_(dashDir.m_82490_(1.2));
                if (!level.m_45756_(player, nextAabb)) {
                    end(player);
                    return;
                }
            }
        } else {
            // 碰撞检测：前方有阻挡则结束
            AABB nextAabb = player.m_20191_().m_82383_(dashDir.m_82490_(1.2));
            if (!level.m_45756_(player, nextAabb)) {
                end(player);
                return;
            }
        }

        // 应用冲刺运动（快速推进）
        player.m_20334_(dashDir.f_82479_ * 1.6, dashDir.f_82480_ * 1.6, dashDir.f_82481_ * 1.6);
        // Velocity is replaced, not added to, on each tick. A unit direction gives 1.6 blocks per
        // tick, so the 16-block limit is reached in roughly ten ticks.
        player.f_19864_ = true; // hurtMarked，强制客户端同步速度

        // 扫描范围内敌人（半径 3.0）
        List<LivingEntity> entities = level.m_6443_(
                LivingEntity.class,
                player.m_20191_().m_82400_(3.0),
                e -> e != player && e.m_6084_() && e.m_6087_());

        // No record of earlier hits is kept, so a target still within 3 blocks on the next tick
        // goes through this loop again.
        for (LivingEntity target : entities) {
            float attackDamage = (float) player.m_21133_(Attributes.f_22281_);
            int enchLevel = EnchantmentHelper.m_44843_(VeldeVioMod.CRIPPLING_ASSAULT.get(), activeItem);
            // Example: attack damage 6 and enchantment level 2 give 6 + 2 × 3 = 12.
            float baseDamage = attackDamage + enchLevel * 3.0F; // 基础伤害依赖攻击力

            // 暴击判定
            float totalCritChance = VeldeVioCritAttributeHelper.getCripplingAssaultCritChance(player);
            int weaknessLevel = PlayerEnchantmentHelper.getUsableEnchantmentLevel(player, VeldeVioMod.WEAKNESS_SENSE.get());
            float damageModifier = 1.0F;
            // On a successful roll the multiplier starts at 1.5, plus 1.2 with WEAKNESS_SENSE.
            // Each whole step of crit chance from 2 to 9 then raises it to at least that step.
            if (player.m_217043_().m_188501_() < totalCritChance) {
                damageModifier = 1.5F;
                if (weaknessLevel > 0) {
                    damageModifier += 1.2F;
                }
                // Example: chance 2.5 with WEAKNESS_SENSE gives max(2.7, 2) = 2.7; chance 5.2
                // without it gives max(1.5, 5) = 5; from 9 upward the floor is 10.
                if (totalCritChance >= 9.0F) {
                    damageModifier = Math.max(damageModifier, 10.0F);
                } else if (totalCritChance >= 8.0F) {
                    damageModifier = Math.max(damageModifier, 8.0F);
                } else if (totalCritChance >= 7.0F) {
                    damageModifier = Math.max(damageModifier, 7.0F);
                } else if (totalCritChance >= 6.0F) {
                    damageModifier = Math.max(damageModifier, 6.0F);
                } else if (totalCritChance >= 5.0F) {
                    damageModifier = Math.max(damageModifier, 5.0F);
                } else if (totalCritChance >= 4.0F) {
                    damageModifier = Math.max(damageModifier, 4.0F);
                } else if (totalCritChance >= 3.0F) {
                    damageModifier = Math.max(damageModifier, 3.0F);
                } else if (totalCritChance >= 2.0F) {
                    damageModifier = Math.max(damageModifier, 2.0F);
                } else {
                    // Below 2 the floor equals the starting 1.5, so the multiplier stays at 1.5 or
                    // 2.7.
                    damageModifier = Math.max(damageModifier, 1.5F);
                }
            }
            CriticalHitEvent critEvent = ForgeHooks.getCriticalHit(player, target, true, damageModifier);
            // The Forge event may change the multiplier, but the result never drops below 1.0, and
            // a null event removes the crit entirely. With base 12 and multiplier 2.7 the hit
            // deals 32.4.
            damageModifier = critEvent != null ? Math.max(1.0F, critEvent.getDamageModifier()) : 1.0F;
            float totalDamage = baseDamage * damageModifier;
            DamageSourceHelper.deliverBypassingHurt(
                    player, target, player.m_269291_().m_269075_(player), totalDamage);
            // Knockback pushes away from the direction it is given, so the dash direction's X and Z
            // are negated to push the target along the path, at the 0.4 of a plain hit.
            target.m_147240_(0.4, -dashDir.f_82479_, -dashDir.f_82481_);
            VeldeVioMod.LOGGER.debug("[致残突袭] 命中 {} 基础={} 暴击倍率={} 总伤害={}",
                    target.m_5446_().getString(), baseDamage, damageModifier, totalDamage);
        }
    }

    /**
     * 结束推进，清除状态。
     *
     * @param player 施法玩家
     */
    public static void end(Player player) {
        // Removes exactly the keys begin() wrote, so isActive() returns false afterwards and
        // tick() does nothing on its next call.
        player.getPersistentData().m_128473_(TAG_CA_ACTIVE);
        player.getPersistentData().m_128473_(TAG_CA_DIR_X);
        player.getPersistentData().m_128473_(TAG_CA_DIR_Y);
        player.getPersistentData().m_128473_(TAG_CA_DIR_Z);
        player.getPersistentData().m_128473_(TAG_CA_START_X);
        player.getPersistentData().m_128473_(TAG_CA_START_Y);
        player.getPersistentData().m_128473_(TAG_CA_START_Z);
        player.getPersistentData().m_128473_(TAG_CA_HAND);
        player.f_19794_ = false; // 恢复物理碰撞
        // The remaining motion is scaled to a fifth instead of being zeroed.
        player.m_20256_(player.m_20184_().m_82490_(0.2));
        // begin() does not set the spin flag, but end() clears it regardless of who set it.
        setSpinFlag(player, false);
    }

    /**
     * 是否正在致残突袭冲刺中。
     *
     * @param player 施法玩家
     * @return 激活状态下返回 true
     */
    public static boolean isActive(Player player) {
        return player.getPersistentData().m_128471_(TAG_CA_ACTIVE);
    }

    /**
     * 解析当前致残突袭实际使用的手上物品。
     *
     * @param player 施法者
     * @return 记录的手对应的物品；缺省回退主手
     */
    private static ItemStack getActiveItem(Player player) {
        // Only the exact string "offhand" selects the off hand; any other stored value, or none,
        // falls back to the main hand.
        String hand = player.getPersistentData().m_128461_(TAG_CA_HAND);
        return "offhand".equals(hand) ? player.m_21206_() : player.m_21205_();
    }

    /**
     * 设置自动旋转标志位，控制客户端旋转动画。
     *
     * @param player  施法玩家
     * @param active  true 则旋转，false 则停止
     */
    public static void setSpinFlag(Player player, boolean active) {
        try {
            if (active) {
                // 使用原版 startAutoSpinAttack(ticks) 设置旋转状态，再把自动旋转计时清零。
                player.m_204079_(10);
                // The reflective write resets the timer that the previous call started; if the
                // field was not found, this does nothing.
                setAutoSpinTicks(player, 0);
            } else {
                // Read-modify-write on the flags byte: flags 6 (binary 110) masked with ~4 leave
                // 2, dropping only the bit with value 4 and keeping the others.
                byte flags = player.m_20088_().m_135370_(getLivingFlagsAccessor());
                player.m_20088_().m_135381_(getLivingFlagsAccessor(), (byte)(flags & ~4));
            }
        } catch (Exception e) {
            // Reflection failures from either branch end here as a warning, so callers never see
            // an exception.
            VeldeVioMod.LOGGER.warn("[致残突袭] 设置旋转标志失败: {}", e.getMessage());
        }
    }

    /**
     * 获取玩家外部提供的暴击率。
     *
     * @param player 攻击者
     * @return 外部暴击率
     */
    public static double getPlayerCritChance(Player player) {
        return VeldeVioCritAttributeHelper.getExternalCritChance(player);
    }

    // ── 内部反射访问器 ─────────────────────────────────────

    /** 获取 LivingEntity.DATA_LIVING_ENTITY_FLAGS 的 EntityDataAccessor（反射，一次缓存）。 */
    @SuppressWarnings("unchecked")
    private static EntityDataAccessor<Byte> getLivingFlagsAccessor() throws Exception {
        // The accessor is looked up once and cached in a static field; a failed lookup throws to
        // the caller and is tried again on the next call.
        if (LIVING_FLAGS_ACCESSOR == null) {
            Field f;
            try {
                f = LivingEntity.class.getDeclaredField("DATA_LIVING_ENTITY_FLAGS");
            } catch (NoSuchFieldException e) {
                f = LivingEntity.class.getDeclaredField("f_20909_");
            }
            f.setAccessible(true);
            LIVING_FLAGS_ACCESSOR = (EntityDataAccessor<Byte>) f.get(null);
        }
        return LIVING_FLAGS_ACCESSOR;
    }

    /**
     * 设置 LivingEntity.autoSpinAttackTicks（反射）。
     *
     * @param player  施法玩家
     * @param ticks   自动旋转剩余 tick 数
     */
    private static void setAutoSpinTicks(Player player, int ticks) {
        if (AUTO_SPIN_TICKS_FIELD == null) return;
        try {
            // Errors from the write are swallowed, so a failed reset leaves the timer as it was.
            AUTO_SPIN_TICKS_FIELD.setInt(player, ticks);
        } catch (Exception ignored) {}
    }

    /**
     * 获取横扫区域的方块列表。
     *
     * <p>区域从玩家视线前方 2.5 格处开始，按照面朝方向前进 depth 格。</p>
     * <p>width 沿面朝方向的右侧展开，height 沿竖直方向展开。</p>
     *
     * @param player 施法玩家
     * @param width 左右宽度（总格子数，需为奇数）
     * @param height 上下高度（总格子数，需为奇数）
     * @param depth 前进深度（格子数）
     * @param centerOnFeet 是否以脚下方块中心（true）代替视线前方 2.5 格处（false）
     * @return 区域内的方块位置列表
     */
    public static List<BlockPos> getSweepBlockArea(Player player, int width, int height, int depth, boolean centerOnFeet) {
        List<BlockPos> result = new ArrayList<>();
        Vec3 center;
        if (centerOnFeet) {
            // With centerOnFeet the centre is the middle of the block at the player's position,
            // regardless of where the player looks.
            center = Vec3.m_82539_(player.m_20183_());
        } else {
            Vec3 eyePos = player.m_146892_();
            Vec3 look = player.m_20154_().m_82541_();
            // Otherwise the centre is 2.5 blocks from the eyes along the normalized look vector,
            // so looking up or down moves it up or down.
            center = eyePos.m_82549_(look.m_82490_(2.5));
        }

        // Width and depth follow a Direction taken from the player, not the exact look vector, so
        // the volume is always axis-aligned.
        Direction forwardDir = player.m_6350_();
        Direction rightDir = forwardDir.m_122427_();
        Direction upDir = Direction.UP;

        BlockPos centerPos = BlockPos.m_274446_(center);
        // Offsets run from -half to +half, so an even size rounds up: width 4 gives halfW 2 and
        // five columns, the same as width 5. The columns spread to both sides of the centre along
        // rightDir's axis.
        int halfW = width / 2;
        int halfH = height / 2;

        for (int dw = -halfW; dw <= halfW; dw++) {
            for (int dh = -halfH; dh <= halfH; dh++) {
                // Depth starts at the centre block itself (dd = 0) and extends depth - 1 blocks
                // forward; nothing behind the centre is included.
                for (int dd = 0; dd < depth; dd++) {
                    // with normal alignment to forwardDir
                    BlockPos pos = centerPos.m_5484_(rightDir, dw)
                                            .m_5484_(upDir, dh)
                                            .m_5484_(forwardDir, dd);
                    result.add(pos);
                }
            }
        }
        return result;
    }

    public static List<BlockPos> getSweepBlockArea(Player player, int width, int height, int depth) {
        // Uses the eye-based centre; tick() relies on this overload.
        return getSweepBlockArea(player, width, height, depth, false);
    }
}
