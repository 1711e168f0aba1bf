/*
 * Runs VeldeVioEnchantmentLevelLimiter.clampStack on stacks at several points: each slot of a
 * player's m_150109_() container every 20 ticks at END phase, item entities as they join a level,
 * stacks shown in tooltips, and the inputs and output of anvil updates. The annotation registers
 * the class on the event bus as a class rather than an instance, which is why its handlers are
 * static.
 */
package com.veldevio.event;

import com.veldevio.util.VeldeVioEnchantmentLevelLimiter;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "veldevio")
public class VeldeVioEnchantmentLevelLimitHandler {

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) {
            return;
        }
        Player player = event.player;
        // The full slot scan runs once per 20 ticks of the player's own counter instead of every
        // tick.
        if (player.f_19797_ % 20 != 0) {
            return;
        }
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            VeldeVioEnchantmentLevelLimiter.clampStack(player.m_150109_().m_8020_(i));
        }
    }

    @SubscribeEvent
    public static void onItemEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof ItemEntity itemEntity)) {
            return;
        }
        ItemStack stack = itemEntity.m_32055_();
        // clampStack returns true when it changed the stack, and only then is the stack set back
        // on the entity with m_32045_.
        if (VeldeVioEnchantmentLevelLimiter.clampStack(stack)) {
            itemEntity.m_32045_(stack);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onItemTooltip(ItemTooltipEvent event) {
        VeldeVioEnchantmentLevelLimiter.clampStack(event.getItemStack());
    }

    /**
     * LOWEST priority with receiveCanceled lets this see the output left by other handlers, even
     * when the event was canceled.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        VeldeVioEnchantmentLevelLimiter.clampStack(event.getLeft());
        VeldeVioEnchantmentLevelLimiter.clampStack(event.getRight());

        ItemStack output = event.getOutput();
        // Empty outputs are skipped, and a changed output is set on the event again.
        if (!output.m_41619_() && VeldeVioEnchantmentLevelLimiter.clampStack(output)) {
            event.setOutput(output);
        }
    }
}
