/*
 * When a fishing hook is retrieved on the server, this also collects the owner's extra hooks. It
 * finds other live hooks within 10 blocks of the retrieving hook's box that carry the
 * split_flight_child persistent flag and share the same player owner. For each one it rolls the
 * fishing loot table once at that hook's position, spawns the items at the player, and removes the
 * hook. The retrieving hook itself is left to the vanilla method.
 */
package com.veldevio.mixin;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 钓鱼钩收回时：附近同一玩家的额外钓鱼钩（split_flight_child 标记）
 * 各自生成一次钓鱼战利品到玩家位置，然后被移除。
 */
@Mixin(FishingHook.class)
public class FishingHookRetrieveMixin {

    /**
     * The hook runs before the vanilla retrieve body, and the return value is left untouched.
     */
    @Inject(method = "retrieve", at = @At("HEAD"))
    private void ren_ying$retrieveSplitHooks(CallbackInfoReturnable<Integer> cir) {
        FishingHook self = (FishingHook) (Object) this;
        if (self.m_9236_().m_5776_()) return;
        if (!(self.m_9236_() instanceof ServerLevel level)) return;

        Entity owner = self.m_19749_();
        // Hooks with no owner or a non-player owner skip the split handling entirely.
        if (!(owner instanceof Player player)) return;

        // 找该玩家附近所有带分裂标记的钓鱼钩
        List<FishingHook> extraHooks = level.m_6443_(
                FishingHook.class,
                self.m_20191_().m_82400_(10.0),
                h -> h != self && h.m_6084_()
                        && h.getPersistentData().m_128471_("veldevio:split_flight_child")
                        && h.m_19749_() == player);

        // A failure while rolling or spawning loot for one hook is swallowed. That hook is still
        // removed, and the loop moves on to the next.
        for (FishingHook extraHook : extraHooks) {
            // 每个额外钓鱼钩独立计算战利品
            try {
                LootTable lootTable = level.m_7654_().m_278653_()
                        .m_278676_(BuiltInLootTables.f_78720_);
                // The loot is rolled at the extra hook's block position, with the player's
                // main-hand item as the tool and the player's truncated luck.
                LootParams params = new LootParams.Builder(level)
                        .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(extraHook.m_20183_()))
                        .m_287286_(LootContextParams.f_81463_, player.m_21205_())
                        .m_287239_(getLuck(player))
                        .m_287235_(LootContextParamSets.f_81414_);
                List<ItemStack> loot = lootTable.m_287195_(params);
                for (ItemStack stack : loot) {
                    // Items appear 0.5 above the player's feet rather than at the extra hook, so
                    // they need no pulling in.
                    ItemEntity item = new ItemEntity(level,
                            player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), stack);
                    level.m_7967_(item);
                }
            } catch (Exception ignored) {
            }
            // 移除额外钓鱼钩
            extraHook.m_146870_();
        }
    }

    /** 获取玩家的 Luck 属性值 */
    private static int getLuck(Player player) {
        // The float is truncated toward zero, so 1.9 becomes 1 and -0.5 becomes 0.
        return (int) player.m_36336_();
    }
}
