/*
 * Runs a chest-enchantment shield for players, keeping all of its state in each player's
 * persistent data under the veldevio tags. onPlayerTick, in the END phase, either refreshes the
 * HUD effect while a shield is up or counts charge ticks toward 600; once f_36079_ is at least 500
 * it spends 500 and calls activateShield. onLivingHurt takes damage from the shield and calls
 * depleteShield when the shield runs out, which opens the short window in which onLivingAttack
 * cancels attacks. While the stored shield is positive, the two MobEffectEvent handlers deny or
 * strip harmful effects.
 */
package com.veldevio.event;

import com.veldevio.VeldeVioMod;
import com.veldevio.util.EnchantDisableHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class TemperedSkinHandler {

    /**
     * Count of consecutive shieldless ticks the counter in TAG_CHARGE_TICKS must reach; the
     * counter is reset to 0 both on activation and on depletion.
     */
    private static final int CHARGE_TICKS = 600;
    /**
     * Paid by passing the negated value to m_6756_; activation waits until f_36079_ is at least
     * this much.
     */
    private static final int EXPERIENCE_COST = 500;
    /**
     * Duration given to the HUD effect; syncEffectIfNeeded reapplies it after half of this, 20
     * ticks, before it would run out.
     */
    private static final int HUD_REFRESH_TICKS = 40;
    /**
     * Length of the post-depletion window in which onLivingAttack cancels attacks; f_19802_ is
     * also raised to at least this.
     */
    private static final int DEPLETED_INVULN_TICKS = 10;
    /**
     * Each point of m_21230_ adds 2.5 shield points on top of the health-ratio share.
     */
    private static final double ARMOR_SHIELD_MULTIPLIER = 2.50D;

    private static final String TAG_CHARGE_TICKS = "veldevio:tempered_skin_charge_ticks";
    private static final String TAG_SHIELD = "veldevio:tempered_skin_shield";
    private static final String TAG_SHIELD_MAX = "veldevio:tempered_skin_shield_max";
    private static final String TAG_STARTUP_INVULN_UNTIL = "veldevio:tempered_skin_startup_invuln_until";
    private static final String TAG_DEPLETED_INVULN_UNTIL = "veldevio:tempered_skin_depleted_invuln_until";
    private static final String TAG_LAST_EFFECT_SYNC = "veldevio:tempered_skin_last_effect_sync";

    /**
     * Indexed by level minus one, so level 1 uses 0.20 of m_21233_ and level 4 uses 0.60.
     */
    private static final double[] HEALTH_RATIOS = {0.20D, 0.30D, 0.40D, 0.60D};
    /**
     * Startup window lengths in ticks, with the same indexing; damage taken in this window grows
     * the shield instead of draining it.
     */
    private static final int[] STARTUP_INVULN_TICKS = {30, 40, 60, 60};

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase counts, so the charge advances once per tick and not once per phase.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Player player = event.player;
        if (player.m_9236_().m_5776_()) {
            return;
        }

        int level = getTemperedSkinLevel(player);
        CompoundTag data = player.getPersistentData();

        // No usable enchantment: clear() is called on every such tick, so charge progress is not
        // kept while the armour is off.
        if (level <= 0) {
            clear(player);
            return;
        }

        // A positive stored shield means it is up; the HUD effect is refreshed and charging is
        // paused.
        float shield = data.m_128457_(TAG_SHIELD);
        if (shield > 0.0F) {
            syncEffectIfNeeded(player, level, data);
            return;
        }

        data.m_128473_(TAG_SHIELD);
        data.m_128473_(TAG_SHIELD_MAX);
        player.m_21195_(VeldeVioMod.TEMPERED_SKIN_EFFECT.get());

        // The counter rises by one per tick; for example, a stored 599 becomes 600, which passes
        // the check and moves on to the cost test.
        int chargeTicks = data.m_128451_(TAG_CHARGE_TICKS) + 1;
        if (chargeTicks < CHARGE_TICKS) {
            data.m_128405_(TAG_CHARGE_TICKS, chargeTicks);
            return;
        }

        // Too little f_36079_: the counter is pinned at 600, so activation is tried again on the
        // next tick without recharging.
        if (player.f_36079_ < EXPERIENCE_COST) {
            data.m_128405_(TAG_CHARGE_TICKS, CHARGE_TICKS);
            return;
        }

        player.m_6756_(-EXPERIENCE_COST);
        activateShield(player, level);
    }

    /**
     * Runs at HIGHEST priority and checks only the depletion window; the startup window is handled
     * in onLivingHurt instead.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLivingAttack(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().m_5776_()) {
            return;
        }

        if (!isDepletedInvulnerable(player)) {
            return;
        }

        event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().m_5776_()) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        float shield = data.m_128457_(TAG_SHIELD);
        if (shield <= 0.0F) {
            return;
        }

        float amount = event.getAmount();
        if (amount <= 0.0F) {
            return;
        }

        // 启动无敌期间受到的伤害会加到护盾上
        if (isStartupInvulnerable(player)) {
            // Example: with shield 10, a hit of 4 during startup gives shield 14, raises the max
            // to at least 14 and deals 0 damage.
            data.m_128350_(TAG_SHIELD, shield + amount);
            data.m_128350_(TAG_SHIELD_MAX, Math.max(data.m_128457_(TAG_SHIELD_MAX), shield + amount));
            event.setAmount(0.0F);
            return;
        }

        // Example: with shield 10, a hit of 4 leaves 6 and cancels the damage; a hit of 12 gives
        // -2, so the shield is depleted and 2 passes through. A hit of exactly 10 also depletes
        // the shield and lets 0 through.
        float remainingShield = shield - amount;
        if (remainingShield > 0.0F) {
            data.m_128350_(TAG_SHIELD, remainingShield);
            event.setAmount(0.0F);
            return;
        }

        depleteShield(player, data);
        event.setAmount(-remainingShield);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onMobEffectApplicable(MobEffectEvent.Applicable event) {
        // Unlike the tick and hurt handlers, this one has no m_5776_ check.
        if (!(event.getEntity() instanceof Player player) || !hasActiveShield(player)) {
            return;
        }

        MobEffectInstance instance = event.getEffectInstance();
        MobEffect effect = instance.m_19544_();
        if (effect.m_19483_() == MobEffectCategory.HARMFUL) {
            // Only HARMFUL effects are denied; beneficial and neutral effects still apply.
            event.setResult(Event.Result.DENY);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onMobEffectAdded(MobEffectEvent.Added event) {
        if (!(event.getEntity() instanceof Player player) || !hasActiveShield(player)) {
            return;
        }

        MobEffectInstance instance = event.getEffectInstance();
        MobEffect effect = instance.m_19544_();
        if (effect.m_19483_() == MobEffectCategory.HARMFUL) {
            // Backstop for a harmful effect that is added despite the deny; it is removed at once.
            player.m_21195_(effect);
        }
    }

    private static int getTemperedSkinLevel(Player player) {
        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        // An empty chest slot, or an enchantment that EnchantDisableHelper reports as disabled,
        // gives level 0.
        if (chest.m_41619_() || EnchantDisableHelper.isEnchantDisabled(chest)) {
            return 0;
        }

        // Capped at 4 so the per-level arrays are never indexed past their end.
        return Math.min(4, EnchantmentHelper.m_44843_(VeldeVioMod.TEMPERED_SKIN.get(), chest));
    }

    private static void activateShield(Player player, int level) {
        CompoundTag data = player.getPersistentData();
        // Clamps the index to 0..3; onPlayerTick only reaches this with a positive level.
        int index = Math.max(0, Math.min(level, 4) - 1);
        // Example at level 2 with m_21233_ 20 and m_21230_ 10: 20 × 0.30 + 10 × 2.5 = 31.
        float maxShield = (float) (player.m_21233_() * HEALTH_RATIOS[index] + player.m_21230_() * ARMOR_SHIELD_MULTIPLIER);
        // A floor of 1 keeps the shield above zero, so hasActiveShield sees it as up.
        maxShield = Math.max(1.0F, maxShield);

        data.m_128405_(TAG_CHARGE_TICKS, 0);
        data.m_128350_(TAG_SHIELD, maxShield);
        data.m_128350_(TAG_SHIELD_MAX, maxShield);
        grantStartupInvulnerability(player, STARTUP_INVULN_TICKS[index]);
        syncEffect(player, level);
        removeHarmfulEffects(player);
    }

    /**
     * The counter restarts at 0, so a new shield needs another full 600 ticks of charging.
     */
    private static void depleteShield(Player player, CompoundTag data) {
        data.m_128473_(TAG_SHIELD);
        data.m_128473_(TAG_SHIELD_MAX);
        data.m_128405_(TAG_CHARGE_TICKS, 0);
        player.m_21195_(VeldeVioMod.TEMPERED_SKIN_EFFECT.get());
        grantDepletedInvulnerability(player, DEPLETED_INVULN_TICKS);
    }

    private static void grantStartupInvulnerability(Player player, int ticks) {
        // The deadline is m_46467_ plus ticks; Math.max keeps an existing later deadline instead
        // of shortening it.
        long until = player.m_9236_().m_46467_() + ticks;
        CompoundTag data = player.getPersistentData();
        data.m_128356_(TAG_STARTUP_INVULN_UNTIL, Math.max(data.m_128454_(TAG_STARTUP_INVULN_UNTIL), until));
    }

    private static void grantDepletedInvulnerability(Player player, int ticks) {
        long until = player.m_9236_().m_46467_() + ticks;
        CompoundTag data = player.getPersistentData();
        data.m_128356_(TAG_DEPLETED_INVULN_UNTIL, Math.max(data.m_128454_(TAG_DEPLETED_INVULN_UNTIL), until));
        // f_19802_ is only ever raised here, never lowered.
        player.f_19802_ = Math.max(player.f_19802_, ticks);
    }

    private static boolean isStartupInvulnerable(Player player) {
        CompoundTag data = player.getPersistentData();
        long until = data.m_128454_(TAG_STARTUP_INVULN_UNTIL);
        // A stored value of 0 or less means no window; at the deadline tick itself the player
        // still counts as inside, because the test is <=. Once past the deadline, m_128473_ is
        // called on the tag.
        if (until <= 0L) {
            return false;
        }
        if (player.m_9236_().m_46467_() <= until) {
            return true;
        }
        data.m_128473_(TAG_STARTUP_INVULN_UNTIL);
        return false;
    }

    /**
     * Same deadline test as isStartupInvulnerable, applied to the depletion window.
     */
    private static boolean isDepletedInvulnerable(Player player) {
        CompoundTag data = player.getPersistentData();
        long until = data.m_128454_(TAG_DEPLETED_INVULN_UNTIL);
        if (until <= 0L) {
            return false;
        }
        if (player.m_9236_().m_46467_() <= until) {
            return true;
        }
        data.m_128473_(TAG_DEPLETED_INVULN_UNTIL);
        return false;
    }

    private static boolean hasActiveShield(Player player) {
        return player.getPersistentData().m_128457_(TAG_SHIELD) > 0.0F;
    }

    private static void syncEffect(Player player, int level) {
        // The amplifier is level minus one, floored at 0, so level 1 shows amplifier 0; harmful
        // effects are also stripped on every refresh.
        player.m_7292_(new MobEffectInstance(VeldeVioMod.TEMPERED_SKIN_EFFECT.get(),
                HUD_REFRESH_TICKS, Math.max(0, level - 1), false, true, true));
        removeHarmfulEffects(player);
    }

    private static void removeHarmfulEffects(Player player) {
        // Harmful effects are gathered into a separate list first, so m_21195_ is never called
        // while m_21220_ is being iterated.
        List<MobEffect> harmfulEffects = new ArrayList<>();
        for (MobEffectInstance effect : player.m_21220_()) {
            if (effect.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) {
                harmfulEffects.add(effect.m_19544_());
            }
        }

        for (MobEffect effect : harmfulEffects) {
            player.m_21195_(effect);
        }
    }

    /**
     * Resets every tag this handler uses, including TAG_LAST_EFFECT_SYNC, and calls m_21195_ with
     * the HUD effect.
     */
    private static void clear(Player player) {
        CompoundTag data = player.getPersistentData();
        data.m_128473_(TAG_CHARGE_TICKS);
        data.m_128473_(TAG_SHIELD);
        data.m_128473_(TAG_SHIELD_MAX);
        data.m_128473_(TAG_STARTUP_INVULN_UNTIL);
        data.m_128473_(TAG_DEPLETED_INVULN_UNTIL);
        data.m_128473_(TAG_LAST_EFFECT_SYNC);
        player.m_21195_(VeldeVioMod.TEMPERED_SKIN_EFFECT.get());
    }

    private static void syncEffectIfNeeded(Player player, int level, CompoundTag data) {
        long gameTime = player.m_9236_().m_46467_();
        // The refresh is skipped while m_21023_ reports the effect and fewer than 20 ticks have
        // passed since the last sync; for example, a sync at tick 100 is next repeated at tick
        // 120.
        if (player.m_21023_(VeldeVioMod.TEMPERED_SKIN_EFFECT.get())
                && gameTime - data.m_128454_(TAG_LAST_EFFECT_SYNC) < HUD_REFRESH_TICKS / 2L) {
            return;
        }

        syncEffect(player, level);
        data.m_128356_(TAG_LAST_EFFECT_SYNC, gameTime);
    }
}
