/*
 * Spots entities joining a non-client level whose registry namespace is smart_summon_aimod and
 * whose path contains blue_slime or spiked_slime. Each one is flagged in its persistent data and
 * its UUID is recorded in TerraSlimeTracker. Every fifth game tick, in the END phase, each
 * ServerLevel walks a copy of the tracked UUIDs, runs killImmediately on flagged entities that are
 * still alive, and unmarks each UUID it has finished with. If an entry is found without the flag,
 * it is dropped on that pass.
 */
package com.veldevio.event;

import com.veldevio.VeldeVioMod;
import com.veldevio.util.TerraSlimeTracker;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 泰拉地皮史莱姆清理处理器
 *
 * 处理流程：
 *   1. EntityJoinLevelEvent  → 若是目标史莱姆，立即标记（延迟清理）
 *   2. LevelTickEvent.END    → 每5tick检查待清理实体，对仍存活的执行击杀
 *
 * 击杀顺序：
 *   生命值设为0 → 瞬间伤害 + 凋零 → 若仍存活则移除
 */
@Mod.EventBusSubscriber(modid = "veldevio")
public class TerraSlimeCleanupHandler {

    /** 泰拉地皮 mod ID */
    private static final String TERRA_MOD_ID = "smart_summon_aimod";

    /** NBT 标记 Key */
    private static final String KEY_PENDING_KILL = "veldevio:slime_pending_kill";

    /** 目标史莱姆名称关键字（来自泰拉地皮） */
    private static final String[] SLIME_NAMES = {"blue_slime", "spiked_slime"};

    // ──────────────────────────────────────────────────────────────────────
    // 实体加入世界：标记目标史莱姆
    // ──────────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;

        Entity entity = event.getEntity();
        if (entity instanceof Player) return;

        // 仅标记泰拉地皮的史莱姆
        if (!isTargetSlime(entity)) return;

        // 标记待清理
        entity.getPersistentData().m_128379_(KEY_PENDING_KILL, true);
        // The tracker is shared across levels, so any level's tick pass can see this UUID.
        TerraSlimeTracker.mark(entity.m_20148_());

        VeldeVioMod.LOGGER.debug("[泰拉清理] 标记待清除 {}",
                BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()));
    }

    // ──────────────────────────────────────────────────────────────────────
    // 服务端 Tick：检查待清理实体，对仍存活的执行击杀
    // ──────────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;

        // 每 5 tick 检查一次
        if (level.m_46467_() % 5L != 0) return;

        // 遍历所有标记的 UUID，对仍存活的实体执行击杀
        for (UUID uuid : TerraSlimeTracker.getAllMarked().toArray(new UUID[0])) {
            Entity entity = level.m_8791_(uuid);
            // Not found in this level: the UUID is dropped from the shared tracker only when no
            // other level holds the entity either; else that level's own pass deals with it.
            if (entity == null) {
                if (!ProjectileCleanupHandler.isInAnyLevel(level, uuid)) TerraSlimeTracker.unmark(uuid);
                continue;
            }

            // 二次确认标记
            if (!entity.getPersistentData().m_128471_(KEY_PENDING_KILL)) {
                // The entity exists but carries no flag, so its tracker entry is simply dropped.
                TerraSlimeTracker.unmark(uuid);
                continue;
            }

            // 玩家永远不清除
            if (entity instanceof Player) {
                entity.getPersistentData().m_128473_(KEY_PENDING_KILL);
                TerraSlimeTracker.unmark(uuid);
                continue;
            }

            // 已死亡的实体只清除标记
            if (!entity.m_6084_()) {
                entity.getPersistentData().m_128473_(KEY_PENDING_KILL);
                TerraSlimeTracker.unmark(uuid);
                continue;
            }

            // 存活状态 → 执行清除序列
            killImmediately(entity);
            TerraSlimeTracker.unmark(uuid);
        }
    }

    /**
     * 死亡清除序列
     */
    private static void killImmediately(Entity entity) {
        // Living targets get health 0, then amplifier-127 effects lasting 4 and 40 ticks;
        // m_142687_ with KILLED runs only if m_6084_ still holds and m_213877_ is false.
        if (entity instanceof LivingEntity living) {
            living.m_21153_(0.0F);                     // 设生命值为0

            // 瞬间伤害 + 凋零
            living.m_7292_(new MobEffectInstance(MobEffects.f_19602_, 4, 127, false, false));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 40, 127, false, false));

            // 若仍存活则直接移除
            if (living.m_6084_() && !living.m_213877_()) {
                living.m_142687_(Entity.RemovalReason.KILLED);
            }

            entity.getPersistentData().m_128473_(KEY_PENDING_KILL);
            VeldeVioMod.LOGGER.debug("[泰拉清理] 已击杀 {}",
                    BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()));
            return;
        }

        // 非LivingEntity 直接移除
        entity.getPersistentData().m_128473_(KEY_PENDING_KILL);
        // Non-living targets are removed directly, with no health or effect steps.
        entity.m_142687_(Entity.RemovalReason.KILLED);
    }

    /**
     * 判断是否为泰拉地皮的目标史莱姆
     */
    private static boolean isTargetSlime(Entity entity) {
        ResourceLocation rl = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
        // A type with no registry location is never a target.
        if (rl == null) return false;

        // 必须来自泰拉地皮
        if (!TERRA_MOD_ID.equals(rl.m_135827_())) return false;

        // 匹配目标史莱姆名称
        String path = rl.m_135815_().toLowerCase();
        for (String name : SLIME_NAMES) {
            if (path.contains(name)) return true;
        }
        return false;
    }
}
