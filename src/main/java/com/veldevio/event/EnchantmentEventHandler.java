/*
 * Server-side Forge event handlers that turn enchantment levels, mob effects and persistent-data
 * flags into gameplay changes: damage multipliers, extra strikes, wider explosions, cloned or
 * redirected projectiles, healing blocks, weaker slows, automatic bow and crossbow firing, and
 * invisibility triggered by sneaking. Most handlers first return on the client, then skip damage
 * sources that helper classes mark as derived or excluded, so damage this class deals through
 * DamageSourceHelper does not re-enter the same chains. State shared across events lives in entity
 * persistent data under "veldevio:" keys, usually set before a nested damage call and cleared in a
 * finally block. Two static collections also hold state: a queue of delayed split-flight arrows
 * drained on level ticks, and a map of heal-block expiry times. Combo hits, Truth Whisper and
 * Sword Wind are each reached from more than one event, and each path is guarded by tick stamps,
 * flags or early returns.
 */
package com.veldevio.event;

import com.veldevio.VeldeVioMod;
import com.veldevio.compat.tacz.TaczFireRateContext;
import com.veldevio.compat.tacz.TaczRangedEnchantmentHelper;
import com.veldevio.config.VeldeVioConfig;
import com.veldevio.effect.ComboTracker;
import com.veldevio.effect.SaturationStoreTracker;
import com.veldevio.effect.SplitFlightEffect;
import com.veldevio.effect.VoidAnomalyTracker;
import com.veldevio.enchantment.CripplingAssaultEnchantment;
import com.veldevio.enchantment.FlameStormPrimeEnchantment;
import com.veldevio.enchantment.HeavyCaliberEnchantment;
import com.veldevio.enchantment.LokiInvisibilityEnchantment;
import com.veldevio.enchantment.MetalAugerEnchantment;
import com.veldevio.enchantment.MultiStrikeEnchantment;
import com.veldevio.enchantment.PrimedChamberEnchantment;
import com.veldevio.enchantment.PrimedShredEnchantment;
import com.veldevio.enchantment.RushEnchantment;
import com.veldevio.enchantment.SemiRifleCannonadeEnchantment;
import com.veldevio.enchantment.SerrationEnchantment;
import com.veldevio.enchantment.SpectralSerrationEnchantment;
import com.veldevio.enchantment.ThunderFirePrimeEnchantment;
import com.veldevio.enchantment.VigilanteFervorEnchantment;
import com.veldevio.enchantment.VileAccelerationEnchantment;
import com.veldevio.network.NetworkHandler;
import com.veldevio.network.SwordWindPacket;
import com.veldevio.util.BowCrossbowItemHelper;
import com.veldevio.util.CripplingAssaultHelper;
import com.veldevio.util.DamageOwnerHelper;
import com.veldevio.util.DamageSourceHelper;
import com.veldevio.util.EnchantDisableHelper;
import com.veldevio.util.PlayerEnchantmentHelper;
import com.veldevio.util.RangedProjectilePierceHelper;
import com.veldevio.util.VeldeVioCritAttributeHelper;
import com.veldevio.util.SwordWindPrimeHelper;
import com.veldevio.util.TaczBulletTracker;
import com.veldevio.util.TaczShooterHelper;
import com.veldevio.util.ThunderFireDamageAccumulator;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Subscribers are instance methods, which Forge only calls when an instance is registered on the
 * event bus. Static members hold helpers and state shared by several subscribers and by outside
 * callers such as handleSwordWindSweep and isLokiInvisible.
 */
public class EnchantmentEventHandler {

    /**
     * Cold-damage reduction per Thermal Suit level, read at index level minus 1; level 3 removes
     * 40%, so 10 cold damage becomes 6.
     */
    private static final double[] THERMAL_SUIT_COLD_DAMAGE_REDUCTION_BY_LEVEL = {
            0.20D, 0.30D, 0.40D, 0.50D, 0.60D
    };
    /**
     * Share of a freezing slow removed per level. At level 5 the value 1.00 scales the slow to
     * zero, which createReducedSlowEffect turns into no effect at all.
     */
    private static final double[] THERMAL_SUIT_FREEZING_SLOW_REDUCTION_BY_LEVEL = {
            0.60D, 0.70D, 0.80D, 0.90D, 1.00D
    };
    /**
     * Share of any other movement slow removed per level, used only by the general-slow Applicable
     * handler.
     */
    private static final double[] THERMAL_SUIT_GENERAL_SLOW_REDUCTION_BY_LEVEL = {
            0.45D, 0.50D, 0.55D, 0.60D, 0.65D
    };
    /**
     * Persistent-data flag set on the entity while this class adds a replacement effect. Adding
     * that effect raises another Applicable event, and both Thermal Suit handlers return when they
     * see this flag.
     */
    private static final String TAG_THERMAL_SUIT_REENTRY = "veldevio:thermal_suit_reentry";

    private static EntityDataAccessor<Byte> LIVING_FLAGS_ACCESSOR = null;
    private static final Field AUTO_SPIN_TICKS_FIELD;
    /**
     * Chance per crit event that onCriticalHit_RangedCrit forces or upgrades a crit for a player
     * holding a ranged weapon with a ranged enchantment.
     */
    private static final float RANGED_BASE_CRIT_CHANCE = 0.15F;
    /**
     * Player flag set whenever a ranged crit is upgraded or Vigilante Fervor procs; in this class
     * it is only ever written.
     */
    private static final String TAG_RANGED_CRIT_UPGRADED = "veldevio:ranged_crit_upgraded";

    // 反射获取自旋攻击计时字段，获取失败时为 null
    static {
        Field f = null;
        try {
            f = LivingEntity.class.getDeclaredField("autoSpinAttackTicks");
            f.setAccessible(true);
        } catch (Exception ignored) {
        }
        AUTO_SPIN_TICKS_FIELD = f;
    }

    private static boolean isTrainingDummy(LivingEntity entity) {
        String name = entity.getClass().getName().toLowerCase(java.util.Locale.ROOT);
        return name.contains("dummy") || name.contains("trainingdummy");
    }

    /**
     * Public check: true for any Thermal Suit level from 1 to 5 on a usable chest item.
     */
    public static boolean hasThermalSuit(LivingEntity living) {
        return getThermalSuitLevel(living) > 0;
    }

    /**
     * Reads the level from the chest slot only. An empty or disabled chest item gives 0, and the
     * result is clamped to 0..5, so after subtracting 1 it is always a valid index into the
     * five-entry tables.
     */
    private static int getThermalSuitLevel(LivingEntity living) {
        if (living == null) {
            return 0;
        }

        ItemStack chest = living.m_6844_(EquipmentSlot.CHEST);
        if (chest.m_41619_() || isEnchantDisabled(chest)) {
            return 0;
        }

        return Math.max(0, Math.min(5, EnchantmentHelper.m_44843_(VeldeVioMod.THERMAL_SUIT.get(), chest)));
    }

    private static double getThermalSuitColdDamageReduction(int level) {
        return getThermalSuitReduction(level, THERMAL_SUIT_COLD_DAMAGE_REDUCTION_BY_LEVEL);
    }

    private static double getThermalSuitFreezingSlowReduction(int level) {
        return getThermalSuitReduction(level, THERMAL_SUIT_FREEZING_SLOW_REDUCTION_BY_LEVEL);
    }

    private static double getThermalSuitGeneralSlowReduction(int level) {
        return getThermalSuitReduction(level, THERMAL_SUIT_GENERAL_SLOW_REDUCTION_BY_LEVEL);
    }

    /**
     * Example: level 3 gives index min(5, 3) - 1 = 2. Level 0 or below returns 0 before the table
     * is read, so the index is never -1; a level above the table length would reuse the last
     * entry.
     */
    private static double getThermalSuitReduction(int level, double[] values) {
        if (level <= 0) {
            return 0.0D;
        }
        int index = Math.min(values.length, level) - 1;
        return values[index];
    }

    /**
     * Cold damage is any damage type in the tag tested first, or any type whose registry id
     * contains "freeze", "frozen", "cold" or "ice" as a substring. A type with no registry key, or
     * any exception while reading it, counts as not cold.
     */
    private static boolean isColdDamage(DamageSource source) {
        if (source == null) {
            return false;
        }
        if (source.m_269533_(DamageTypeTags.f_268419_)) {
            return true;
        }

        try {
            ResourceKey<?> key = source.m_269150_().m_203543_().orElse(null);
            if (key == null) {
                return false;
            }
            String id = key.m_135782_().toString();
            return id.contains("freeze")
                    || id.contains("frozen")
                    || id.contains("cold")
                    || id.contains("ice");
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Matches three exact effect ids, then any id containing "freezing" or "frozen". An effect the
     * registry returns no id for is not treated as freezing.
     */
    private static boolean isFreezingSlowEffect(MobEffect effect) {
        if (effect == null) {
            return false;
        }
        ResourceLocation id = BuiltInRegistries.f_256974_.m_7981_(effect);
        if (id == null) {
            return false;
        }
        String key = id.toString();
        return key.equals("goety:freezing")
                || key.equals("l2complements:frozen")
                || key.equals("l2hostility:freezing")
                || key.contains("freezing")
                || key.contains("frozen");
    }

    /**
     * A movement slow is the effect compared first, any freezing effect, or an effect whose
     * movement-speed modifier resolves to a negative amount at amplifier 0. If resolving that
     * amount throws, the sign of the raw modifier amount decides instead. Effects with no
     * movement-speed modifier are not slows.
     */
    private static boolean isMovementSlowEffect(MobEffect effect) {
        if (effect == null) {
            return false;
        }
        if (effect == MobEffects.f_19597_) {
            return true;
        }
        if (isFreezingSlowEffect(effect)) {
            return true;
        }

        Map<Attribute, AttributeModifier> modifiers = effect.m_19485_();
        AttributeModifier movementModifier = modifiers.get(Attributes.f_22279_);
        if (movementModifier == null) {
            return false;
        }

        try {
            double amount = effect.m_7048_(0, movementModifier);
            return amount < 0.0D;
        } catch (Exception ignored) {
            return movementModifier.m_22218_() < 0.0D;
        }
    }

    /**
     * The reentry flag lets both effect-applicable handlers ignore the replacement
     * effect being added here. The finally block clears the flag even if adding fails.
     */
    private static void applyThermalSuitEffectReplacement(LivingEntity living, MobEffectInstance effect, double reduction) {
        // A null result means the slow was weakened to nothing. The freezing handler still denies
        // the original afterwards, so the target then gets no slow at all.
        MobEffectInstance reduced = createReducedSlowEffect(effect, reduction);
        if (reduced == null) {
            return;
        }

        CompoundTag data = living.getPersistentData();
        data.m_128379_(TAG_THERMAL_SUIT_REENTRY, true);
        try {
            living.m_7292_(reduced);
        } finally {
            data.m_128473_(TAG_THERMAL_SUIT_REENTRY);
        }
    }

    /**
     * Builds a weaker copy of a slowing effect that keeps the original duration and its three
     * flags. With a movement-speed modifier, the amount at the current amplifier is scaled by (1 -
     * reduction) and the highest amplifier whose own amount fits under it is chosen; a scaled
     * amount within 0.01 of zero returns null. Without such a modifier, or if that path throws or
     * finds no negative amount, the amplifier itself is scaled and floored, always dropping by at
     * least one step, and amplifier 0 yields null.
     */
    private static MobEffectInstance createReducedSlowEffect(MobEffectInstance effect, double reduction) {
        MobEffect mobEffect = effect.m_19544_();
        Map<Attribute, AttributeModifier> modifiers = mobEffect.m_19485_();
        AttributeModifier movementModifier = modifiers.get(Attributes.f_22279_);

        if (movementModifier != null) {
            try {
                double amount = mobEffect.m_7048_(effect.m_19564_(), movementModifier);
                if (amount < 0.0D) {
                    // Example: if the effect reports -0.6 at amplifier 3 and reduction is 0.6, the
                    // target is -0.24. If the loop then sees -0.45 at amplifier 2 and -0.3 at
                    // amplifier 1, both larger in size than 0.24, it ends at amplifier 0.
                    double scaledAmount = amount * (1.0D - reduction);
                    // Slows this weak are dropped entirely rather than kept at amplifier 0. With
                    // reduction 1.00 the scaled amount is 0, so this path always returns null.
                    if (scaledAmount >= -0.01D) {
                        return null;
                    }

                    int amplifier = effect.m_19564_();
                    // The amplifier is lowered step by step until its own slow fits within the
                    // scaled amount, or it reaches 0. The 1e-6 margin absorbs float error.
                    while (amplifier > 0) {
                        double currentAmount = mobEffect.m_7048_(amplifier, movementModifier);
                        if (Math.abs(currentAmount) > Math.abs(scaledAmount) + 0.000001D) {
                            amplifier--;
                        } else {
                            break;
                        }
                    }

                    // The result can keep the original amplifier when it already fits, which the
                    // general-slow handler treats as no change and leaves the original alone.
                    return new MobEffectInstance(mobEffect, effect.m_19557_(), amplifier,
                            effect.m_19571_(), effect.m_19572_(), effect.m_19575_());
                }
            } catch (Exception ignored) {
            }
        }

        // Fallback for effects without a usable movement modifier: amplifier 0 cannot be lowered
        // further, so null is returned.
        int amplifier = effect.m_19564_();
        if (amplifier <= 0) {
            return null;
        }

        // Example: amplifier 3 with reduction 0.6 gives floor(3 × 0.4) = 1; amplifier 2 with
        // reduction 0.45 gives floor(1.1) = 1.
        int reducedAmplifier = Math.max(0, (int) Math.floor(amplifier * (1.0D - reduction)));
        // Guarantees a drop of at least one level whenever the scaled value floors back to the
        // same amplifier.
        if (reducedAmplifier == amplifier) {
            reducedAmplifier = amplifier - 1;
        }
        return new MobEffectInstance(mobEffect, effect.m_19557_(), reducedAmplifier,
                effect.m_19571_(), effect.m_19572_(), effect.m_19575_());
    }

    private static boolean isEnchantDisabled(ItemStack stack) {
        return EnchantDisableHelper.isEnchantDisabled(stack);
    }

    /**
     * Only Projectile instances yield an owner here; any other entity yields null, which callers
     * treat as no player shooter.
     */
    private static Entity getProjectileOwner(Entity entity) {
        if (entity instanceof Projectile proj) {
            return proj.m_19749_();
        }
        return null;
    }

    /**
     * Set on a target while Multi Strike deals its segments; both combo handlers and Multi Strike
     * itself return early for a target carrying it.
     */
    private static final String TAG_MULTI_STRIKE = "veldevio:ms_triggered";
    /**
     * Set on a target while a Truth Whisper hit is being applied. While it is set,
     * isTruthWhisperHealBlocked reports true and the Truth Whisper handler does not run again for
     * that target.
     */
    private static final String TAG_TRUTH_WHISPER = "veldevio:tw_triggered";
    /**
     * Set on the attacking player during a Truth Whisper hit, so that a nested hurt from the same
     * player returns early.
     */
    private static final String TAG_TRUTH_WHISPER_PLAYER = "veldevio:tw_player_active";
    /**
     * Read as the player's in-sweep flag. While set, Multi Strike applies at most once per game
     * tick and does not start another sweep; this class only reads it.
     */
    private static final String TAG_SWORD_WIND_SWEEP = "veldevio:sw_sweep";
    private static final String TAG_SWORD_WIND_SWEEP_TICK = "veldevio:sw_sweep_tick";
    /**
     * Game time of the last Sword Wind sweep. Multi Strike starts a sweep only when at least 10
     * ticks have passed since it.
     */
    private static final String TAG_SWORD_WIND_CD_TICK = "veldevio:sw_cd_tick";
    /**
     * Shadow Blade keys: READY and CRIT_TICK are written by a confirmed crit and consumed by the
     * next hurt within one tick, while CONSUMED guards the extra hit itself.
     */
    private static final String TAG_SHADOW_BLADE_CONSUMED = "veldevio:sb_consumed";
    private static final String TAG_SHADOW_BLADE_READY = "veldevio:sb_ready";
    private static final String TAG_SHADOW_BLADE_CRIT_TICK = "veldevio:sb_crit_tick";
    /**
     * Player flag that makes both combo handlers skip counting and multiplying; this class only
     * reads it.
     */
    private static final String TAG_COMBO_CHAIN = "veldevio:cc_chain";
    /**
     * Set on the player while Multi Strike deals its segments. The combo, Sword Wind and gun
     * fallback hurt handlers all return while it is set.
     */
    private static final String TAG_MS_ACTIVE = "veldevio:ms_active";
    /**
     * Per-target hit counter and its window start, shared by Multi Strike and Truth Whisper. The
     * counter resets whenever two or more game ticks have passed since the stored reset tick, and
     * once it reaches MS_HIT_CAP within one window both handlers stop applying.
     */
    private static final String TAG_MS_HIT_COUNT = "veldevio:ms_hit_count";
    private static final String TAG_MS_RESET_TICK = "veldevio:ms_reset_tick";
    private static final int MS_HIT_CAP = 10;
    private static final AtomicBoolean SWEEP_GLOBAL_LOCK = new AtomicBoolean(false);
    private static final String TAG_CA_ACTIVE = "veldevio:ca_active";
    private static final String TAG_CA_DIR_X = "veldevio:ca_dir_x";
    private static final String TAG_CA_DIR_Y = "veldevio:ca_dir_y";
    private static final String TAG_CA_DIR_Z = "veldevio:ca_dir_z";
    private static final String TAG_CA_START_X = "veldevio:ca_sx";
    private static final String TAG_CA_START_Y = "veldevio:ca_sy";
    private static final String TAG_CA_START_Z = "veldevio:ca_sz";

    /**
     * Widens explosions whose source is a player, or a firework owned by a player, who has Flame
     * Storm Prime anywhere, Multi Shot in a hand, or the Split Flight effect. The multipliers
     * compound in a fixed order on the explosion's private radius field, which is found by
     * reflection under either of two field names; a failure only logs. Example: radius 4 with the
     * Split Flight effect at amplifier 1 and Multi Shot gives 4 × 1.6 × 1.5 = 9.6.
     */
    @SubscribeEvent
    public void onExplosionStart_FlameStorm(ExplosionEvent.Start event) {
        if (event.getLevel().m_5776_()) {
            return;
        }
        Explosion explosion = event.getExplosion();
        Player player = null;
        net.minecraft.world.entity.Entity source = explosion.m_46077_().m_7639_();
        if (source instanceof Player) {
            player = (Player) source;
        } else if (source instanceof FireworkRocketEntity fw) {
            net.minecraft.world.entity.Entity entity = fw.m_19749_();
            if (entity instanceof Player ownerPlayer) {
                player = ownerPlayer;
            }
        }
        if (player == null) {
            return;
        }

        boolean hasFlameStorm = hasEnchantmentOnPlayer(player, VeldeVioMod.FLAME_STORM_PRIME.get());
        boolean hasMultiShot = SwordWindPrimeHelper.hasEnchant(player.m_21205_(), VeldeVioMod.MULTI_SHOT.get())
                || SwordWindPrimeHelper.hasEnchant(player.m_21206_(), VeldeVioMod.MULTI_SHOT.get());
        boolean hasSplitFlight = player.m_21023_(VeldeVioMod.SPLIT_FLIGHT_EFFECT.get());

        if (!hasFlameStorm && !hasMultiShot && !hasSplitFlight) {
            return;
        }

        try {
            java.lang.reflect.Field radiusField;
            try {
                radiusField = Explosion.class.getDeclaredField("radius");
            } catch (NoSuchFieldException e) {
                radiusField = Explosion.class.getDeclaredField("f_46017_");
            }
            radiusField.setAccessible(true);
            float originalRadius = radiusField.getFloat(explosion);

            if (hasFlameStorm) {
                radiusField.setFloat(explosion, originalRadius * FlameStormPrimeEnchantment.RADIUS_MULTIPLIER);
            }
            if (hasSplitFlight) {
                // The effect amplifier is zero-based, so amplifier 1 means level 2 and adds 60%
                // radius.
                int sfLevel = player.m_21124_(VeldeVioMod.SPLIT_FLIGHT_EFFECT.get()).m_19564_() + 1;
                float sfRadiusMult = 1.0F + sfLevel * 0.30F;
                radiusField.setFloat(explosion, radiusField.getFloat(explosion) * sfRadiusMult);
            }
            // 多重射击：爆炸范围×1.5
            if (hasMultiShot) {
                radiusField.setFloat(explosion, radiusField.getFloat(explosion) * 1.5F);
            }
        } catch (Exception e) {
            VeldeVioMod.LOGGER.warn("[烈焰风暴] 反射修改爆炸半径失败: {}", e.getMessage());
        }
    }

    /**
     * Marks a projectile whose join-time setup is done. A second join event for it, or a
     * projectile this class builds and flags itself, is not set up again.
     */
    private static final String TAG_PROJECTILE_LIFETIME = "veldevio:lifetime_set";
    /**
     * Split Flight arrows wait here until their spawn tick. The queue is static and shared by
     * every level, and each level tick drains only its own entries.
     */
    private static final Queue<PendingSplitFlightArrow> PENDING_SPLIT_FLIGHT_ARROWS =
            new ConcurrentLinkedQueue<>();
    private static final int SPLIT_FLIGHT_DURATION_TICKS = 100;
    private static final double SPLIT_FLIGHT_SPREAD_RADIUS = 0.16D;
    /**
     * Upper bound on queued arrows spawned per level per tick, so a large backlog is spread over
     * several ticks.
     */
    private static final int SPLIT_FLIGHT_MAX_PENDING_PER_LEVEL_TICK = 96;
    private static final String TAG_DAEDALUS_STORM_ARROW = "veldevio:daedalus_storm_arrow";
    /**
     * Daedalus geometry in blocks: the aim ray's range, the landing scatter radius, the spawn
     * height above the landing, the horizontal distance the spawn sits behind the landing along
     * the player's facing, the forward aim past the landing, and how far a locked target's scatter
     * centre is pulled back toward the player.
     */
    private static final double DAEDALUS_TARGET_RANGE = 96.0D;
    private static final double DAEDALUS_LANDING_RADIUS = 5.0D;
    private static final double DAEDALUS_SPAWN_HEIGHT = 24.0D;
    private static final double DAEDALUS_BACK_OFFSET = 16.0D;
    private static final double DAEDALUS_TARGET_FORWARD_OFFSET = 1.75D;
    private static final double DAEDALUS_LOCKED_CENTER_BACK_OFFSET = 2.0D;

    /**
     * Runs once per player-owned projectile, fishing hooks excluded. It stamps the lifetime flag
     * and spawn game time, hands arrows to RangedProjectilePierceHelper.applyAutoArrowTrajectory,
     * adds punch-through pierce, and last applies Daedalus Stormbow, which may redirect this
     * projectile and spawn clones of it.
     */
    @SubscribeEvent
    public void onProjectileJoinLevel_Lifetime(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) {
            return;
        }
        Entity entity = event.getEntity();
        if (!(entity instanceof Projectile projectile)) {
            return;
        }
        // Projectiles already stamped stop here, which includes every Daedalus clone and every
        // multi-shot or split-flight child built in this class.
        if (projectile.getPersistentData().m_128471_(TAG_PROJECTILE_LIFETIME)) {
            return;
        }

        Player projectileOwner = resolveProjectilePlayer(projectile);
        if (projectileOwner == null) {
            return;
        }
        if (projectile instanceof FishingHook) {
            return;
        }

        // Stamped before applyDaedalusStormbow runs. Its clones also receive this flag in
        // transformDaedalusProjectile, so their own join events return at the check above.
        projectile.getPersistentData().m_128379_(TAG_PROJECTILE_LIFETIME, true);
        projectile.getPersistentData().m_128356_(TAG_PROJECTILE_SPAWN_TIME, event.getLevel().m_46467_());
        if (projectile instanceof AbstractArrow arrow) {
            RangedProjectilePierceHelper.applyAutoArrowTrajectory(arrow, projectileOwner);
        }
        applyVanillaProjectilePunchThrough(projectile, projectileOwner);
        applyDaedalusStormbow(projectile, projectileOwner);
    }

    /**
     * Highest priority and receives canceled events, so the pierce helper sees every impact first.
     * Multi-shot and split-flight children are left to onProjectileImpact_SilentChild.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public void onProjectileImpact_PunchThroughEarly(ProjectileImpactEvent event) {
        if (isSplitOrMultiShotChild(event.getProjectile())) {
            return;
        }
        RangedProjectilePierceHelper.handleEarlyProjectileImpact(event);
    }

    /**
     * Lowest-priority counterpart that also receives canceled impacts, letting the pierce helper
     * act after every other listener has decided.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public void onProjectileImpact_PunchThroughFallback(ProjectileImpactEvent event) {
        if (isSplitOrMultiShotChild(event.getProjectile())) {
            return;
        }
        RangedProjectilePierceHelper.handleCanceledProjectileImpact(event);
    }

    /**
     * Game time written whenever a projectile is stamped, alongside the lifetime flag.
     */
    private static final String TAG_PROJECTILE_SPAWN_TIME = "veldevio:spawn_time";

    /**
     * For entities that TaczShooterHelper recognises as gun projectiles: records the id in
     * TaczBulletTracker, moves the shooter's "first bullet fired" flag onto the bullet as
     * "pc_first", and adds punch-through pierce when the shooter is a player.
     */
    @SubscribeEvent
    public void onEntityJoin_TaczDetection(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) {
            return;
        }
        Entity entity = event.getEntity();
        if (TaczShooterHelper.isLikelyTaczProjectile(entity)) {
            TaczBulletTracker.mark(entity.m_20148_());
            VeldeVioMod.LOGGER.debug("[TACZ] 检测到TACZ子弹: {} class={}", entity.m_20148_(), entity.getClass().getName());

            LivingEntity bulletShooter = getTaczShooter(entity);
            if (bulletShooter != null) {
                CompoundTag shooterData = bulletShooter.getPersistentData();
                // The shooter's flag goes to exactly one bullet: both shooter keys are removed as
                // soon as one bullet takes it, and the ranged boost handler later reads "pc_first"
                // from that bullet.
                if (shooterData.m_128471_("veldevio:pc_first_bullet_fired")) {
                    entity.getPersistentData().m_128379_("veldevio:pc_first", true);
                    shooterData.m_128473_("veldevio:pc_first_bullet_fired");
                    shooterData.m_128473_("veldevio:pc_first_bullet_pending_tick");
                }
                if (bulletShooter instanceof Player player) {
                    applyTaczProjectilePunchThrough(entity, player);
                }
            }
        }
    }

    private static LivingEntity getTaczShooter(Entity entity) {
        return TaczShooterHelper.findLivingShooter(entity);
    }

    /**
     * Owner lookup in three steps: a Projectile whose owner is a player; otherwise a player
     * TaczShooterHelper finds on the entity; otherwise the player DamageOwnerHelper finds behind a
     * non-player owner. Null when there is no owner and no gun shooter.
     */
    private static Player resolveProjectilePlayer(Entity projectile) {
        Entity owner = getProjectileOwner(projectile);
        if (owner instanceof Player player) {
            return player;
        }

        Player reflected = TaczShooterHelper.findPlayerShooter(projectile);
        if (reflected != null) {
            return reflected;
        }

        return owner == null ? null : DamageOwnerHelper.findEntityOwner(owner);
    }

    /**
     * Pierce is stored as a byte, so it is read with & 255 and capped at 127 to stay a positive
     * byte. Example: pierce 4 with 1.2 meters gives a bonus of 2 and pierce 6.
     */
    private static void applyVanillaProjectilePunchThrough(Projectile projectile, Player player) {
        if (RangedProjectilePierceHelper.shouldSkipPunchThroughProjectile(projectile)) {
            return;
        }

        float meters = getProjectilePunchThroughMeters(player);
        int entityPierceBonus = getEntityPierceBonus(meters);
        if (entityPierceBonus <= 0) {
            return;
        }

        RangedProjectilePierceHelper.markPunchThrough(projectile, meters);
        if (projectile instanceof AbstractArrow arrow) {
            int currentPierce = arrow.m_36796_() & 255;
            int nextPierce = Math.min(127, currentPierce + entityPierceBonus);
            arrow.m_36767_((byte) nextPierce);
        }
    }

    /**
     * A gun bullet has no arrow pierce setter, so the bonus is added to an int field named
     * "pierce" found by reflection up the bullet's class chain; nothing happens when no such field
     * exists.
     */
    private static void applyTaczProjectilePunchThrough(Entity bullet, Player player) {
        float meters = getProjectilePunchThroughMeters(player);
        int entityPierceBonus = getEntityPierceBonus(meters);
        if (entityPierceBonus <= 0) {
            return;
        }

        RangedProjectilePierceHelper.markPunchThrough(bullet, meters);
        addIntField(bullet, "pierce", entityPierceBonus);
    }

    /**
     * Turns one fired projectile into a volley falling from above the aim point: the original is
     * redirected and clones are spawned beside it. A snapshot of the original is saved before it
     * is changed, so every clone starts from the fired state rather than the redirected one. With
     * a creature under the crosshair, landings scatter around it; otherwise around where the aim
     * ray hit a block or ran out.
     */
    private static void applyDaedalusStormbow(Projectile projectile, Player player) {
        if (projectile == null || player == null || projectile.m_9236_().m_5776_()) {
            return;
        }
        if (projectile instanceof FishingHook || projectile.getPersistentData().m_128471_(TAG_DAEDALUS_STORM_ARROW)) {
            return;
        }

        ItemStack weapon = getDaedalusStormbowWeapon(player);
        if (weapon.m_41619_()) {
            return;
        }
        if (!(projectile.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 center = resolveDaedalusTarget(player);
        LivingEntity sightTarget = findDaedalusSightTarget(serverLevel, player, center);
        // nextInt(5) gives 0 to 4, so the volley has 3 to 7 projectiles including the original,
        // and the loop below makes 2 to 6 clones.
        int arrowCount = 3 + player.m_217043_().m_188503_(5);

        CompoundTag template = new CompoundTag();
        projectile.m_20240_(template);
        transformDaedalusProjectile(projectile, player, serverLevel, chooseDaedalusLanding(player, center, sightTarget), sightTarget != null);

        for (int i = 1; i < arrowCount; i++) {
            // Each clone is added to the world only after its transform, so when its join event
            // fires it already carries the lifetime and Daedalus flags and is not expanded again.
            Entity clone = cloneDaedalusProjectile(projectile, template, serverLevel, player);
            if (clone instanceof Projectile cloneProjectile) {
                transformDaedalusProjectile(cloneProjectile, player, serverLevel, chooseDaedalusLanding(player, center, sightTarget), sightTarget != null);
                serverLevel.m_7967_(cloneProjectile);
            }
        }
    }

    /**
     * The main hand wins over the off hand; the empty stack tells the caller there is no usable
     * stormbow.
     */
    private static ItemStack getDaedalusStormbowWeapon(Player player) {
        ItemStack main = player.m_21205_();
        if (hasDaedalusStormbow(main)) {
            return main;
        }

        ItemStack off = player.m_21206_();
        if (hasDaedalusStormbow(off)) {
            return off;
        }

        return ItemStack.f_41583_;
    }

    /**
     * A stormbow is a non-empty, not disabled bow-like item carrying the enchantment at any level.
     */
    private static boolean hasDaedalusStormbow(ItemStack stack) {
        return !stack.m_41619_()
                && !isEnchantDisabled(stack)
                && BowCrossbowItemHelper.isBowWeapon(stack)
                && EnchantmentHelper.m_44843_(VeldeVioMod.DAEDALUS_STORMBOW.get(), stack) > 0;
    }

    /**
     * Casts 96 blocks along the look direction against block collision shapes, ignoring fluids.
     * The block hit point becomes the volley centre, or the ray's far end when nothing is hit.
     */
    private static Vec3 resolveDaedalusTarget(Player player) {
        Vec3 eye = player.m_146892_();
        Vec3 end = eye.m_82549_(player.m_20154_().m_82541_().m_82490_(DAEDALUS_TARGET_RANGE));
        HitResult hit = player.m_9236_().m_45547_(new ClipContext(
                eye,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));
        if (hit != null && hit.m_6662_() != HitResult.Type.MISS) {
            return hit.m_82450_();
        }
        return end;
    }

    /**
     * Picks the nearest living entity whose box, grown by 0.35, the 96-block look ray crosses,
     * searching the ray's bounding box grown by 1. Players, armour stands, dead, removed and
     * non-pickable entities are skipped. A candidate further than the block hit plus 0.25 is
     * rejected, so a creature behind a wall is not locked.
     */
    private static LivingEntity findDaedalusSightTarget(ServerLevel level, Player player, Vec3 center) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 end = eye.m_82549_(look.m_82490_(DAEDALUS_TARGET_RANGE));
        double blockDistance = eye.m_82554_(center);
        AABB box = new AABB(eye, end).m_82400_(1.0D);
        LivingEntity best = null;
        double bestDistance = Double.MAX_VALUE;

        for (LivingEntity candidate : level.m_45976_(LivingEntity.class, box)) {
            if (candidate == player || !candidate.m_6084_() || candidate.m_213877_() || !candidate.m_6087_()
                    || candidate instanceof Player || candidate instanceof ArmorStand) {
                continue;
            }

            Optional<Vec3> hit = candidate.m_20191_().m_82400_(0.35D).m_82371_(eye, end);
            if (hit.isEmpty()) {
                continue;
            }
            double distance = eye.m_82554_(hit.get());
            if (distance > blockDistance + 0.25D || distance >= bestDistance) {
                continue;
            }

            bestDistance = distance;
            best = candidate;
        }
        return best;
    }

    /**
     * Landings are spread evenly over a disk because the radius uses the square root of a uniform
     * random value. With a locked target the disk centre is pulled 2 blocks back toward the
     * player, its radius is at least 5 and larger only for wide targets (width 6 gives 6 × 0.75 +
     * 0.55 = 5.05), and height is the target's mid-body. Without a target, landings keep the
     * centre's height.
     */
    private static Vec3 chooseDaedalusLanding(Player player, Vec3 center, LivingEntity sightTarget) {
        if (sightTarget != null) {
            Vec3 approach = resolveDaedalusApproach(player);
            Vec3 targetCenter = sightTarget.m_20182_().m_82546_(approach.m_82490_(DAEDALUS_LOCKED_CENTER_BACK_OFFSET));
            double angle = player.m_217043_().m_188500_() * Math.PI * 2.0D;
            double targetRadius = Math.max(
                    DAEDALUS_LANDING_RADIUS,
                    sightTarget.m_20205_() * 0.75D + 0.55D
            );
            double radius = Math.sqrt(player.m_217043_().m_188500_()) * targetRadius;
            double y = sightTarget.m_20186_() + sightTarget.m_20206_() * 0.50D;
            return new Vec3(
                    targetCenter.f_82479_ + Math.cos(angle) * radius,
                    y,
                    targetCenter.f_82481_ + Math.sin(angle) * radius
            );
        }

        double angle = player.m_217043_().m_188500_() * Math.PI * 2.0D;
        double radius = Math.sqrt(player.m_217043_().m_188500_()) * DAEDALUS_LANDING_RADIUS;
        return center.m_82520_(Math.cos(angle) * radius, 0.0D, Math.sin(angle) * radius);
    }

    /**
     * Builds a new entity of the same type, loads the saved snapshot without its "UUID" key and
     * then gives it a fresh random UUID. A load failure is swallowed, leaving a default-state
     * entity that still gets the owner set.
     */
    private static Entity cloneDaedalusProjectile(Projectile source, CompoundTag template, ServerLevel level, Player owner) {
        EntityType<?> type = source.m_6095_();
        Entity clone = type.m_20615_(level);
        if (clone == null) {
            return null;
        }

        try {
            CompoundTag copy = template.m_6426_();
            // Kept, a copied UUID would make the clone and the original share one entity id.
            copy.m_128473_("UUID");
            clone.m_20258_(copy);
        } catch (Throwable ignored) {
        }

        clone.m_20084_(UUID.randomUUID());
        if (clone instanceof Projectile projectile) {
            projectile.m_5602_(owner);
        }
        return clone;
    }

    /**
     * Moves the projectile to a clear spot above and behind its landing, aims it at a point just
     * past the landing, and launches it at no less than 2.4 blocks per tick. Velocity is set
     * through the shoot call and again directly, rotation is synced to the direction, and the
     * motion-changed flag is set so clients receive it. Arrows cannot be picked up, lose gravity
     * so they fly straight, and pierce at least one entity.
     */
    private static void transformDaedalusProjectile(Projectile projectile, Player owner, ServerLevel level, Vec3 landing, boolean lockedTarget) {
        Vec3 approach = resolveDaedalusApproach(owner);
        Vec3 spawn = findDaedalusSpawnPosition(level, projectile, landing, approach);
        // Locked shots aim 1.1375 past the landing and 0.12 up; free shots aim 1.75 past and 0.25
        // up.
        Vec3 target = landing.m_82549_(approach.m_82490_(lockedTarget ? 1.1375D : DAEDALUS_TARGET_FORWARD_OFFSET))
                .m_82520_(0.0D, lockedTarget ? 0.12D : 0.25D, 0.0D);
        Vec3 direction = target.m_82546_(spawn);
        // When spawn and target coincide there is no direction to normalise, so the approach
        // heading tilted downward is used instead.
        if (direction.m_82556_() <= 0.000001D) {
            direction = approach.m_82520_(0.0D, -0.65D, 0.0D).m_82541_();
        } else {
            direction = direction.m_82541_();
        }

        double speed = Math.max(2.4D, projectile.m_20184_().m_82553_());
        projectile.m_5602_(owner);
        projectile.m_6034_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
        projectile.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, (float) speed, 0.0F);
        projectile.m_20256_(direction.m_82490_(speed));
        syncProjectileRotation(projectile, direction);
        projectile.f_19812_ = true;

        CompoundTag data = projectile.getPersistentData();
        data.m_128379_(TAG_DAEDALUS_STORM_ARROW, true);
        data.m_128379_(TAG_PROJECTILE_LIFETIME, true);
        data.m_128356_(TAG_PROJECTILE_SPAWN_TIME, level.m_46467_());

        if (projectile instanceof AbstractArrow arrow) {
            arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
            arrow.m_20242_(true);
            arrow.m_36767_((byte) Math.max(arrow.m_36796_() & 0xFF, 1));
        }
    }

    /**
     * Horizontal facing, normalised. When the player looks straight up or down the look vector has
     * no horizontal part, so the yaw angle supplies the heading instead.
     */
    private static Vec3 resolveDaedalusApproach(Player player) {
        Vec3 look = player.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        if (horizontal.m_82556_() > 0.000001D) {
            return horizontal.m_82541_();
        }
        double yaw = Math.toRadians(player.m_146908_());
        return new Vec3(-Math.sin(yaw), 0.0D, Math.cos(yaw)).m_82541_();
    }

    /**
     * Yaw and pitch in degrees from the direction vector. The previous-rotation fields get the
     * same values so the projectile does not visibly swing from its old angle on the first frame.
     */
    private static void syncProjectileRotation(Entity projectile, Vec3 direction) {
        double horizontal = direction.m_165924_();
        float yRot = (float) (Math.atan2(direction.f_82479_, direction.f_82481_) * (180.0D / Math.PI));
        float xRot = (float) (Math.atan2(direction.f_82480_, horizontal) * (180.0D / Math.PI));
        projectile.m_146922_(yRot);
        projectile.m_146926_(xRot);
        projectile.f_19859_ = yRot;
        projectile.f_19860_ = xRot;
    }

    /**
     * Starts 16 blocks behind the landing and 24 above it, kept 2 below the level's top. A
     * downward block ray from there lowers the start to 0.75 under any roof it meets, but not
     * below landing + 1.25. It then steps down in half blocks until a clear two-block column or
     * the floor limit; if still blocked, it scans upward from landing + 0.75, and returns the last
     * tried height when nothing is clear. Example: landing y 64 under open sky gives y 88.
     */
    private static Vec3 findDaedalusSpawnPosition(ServerLevel level, Entity projectile, Vec3 landing, Vec3 approach) {
        Vec3 base = landing.m_82546_(approach.m_82490_(DAEDALUS_BACK_OFFSET));
        double maxY = level.m_151558_() - 2.0D;
        double desiredY = Math.min(maxY, landing.f_82480_ + DAEDALUS_SPAWN_HEIGHT);
        Vec3 desired = new Vec3(base.f_82479_, desiredY, base.f_82481_);
        Vec3 floor = new Vec3(base.f_82479_, landing.f_82480_ + 0.35D, base.f_82481_);
        BlockHitResult hit = level.m_45547_(new ClipContext(
                desired,
                floor,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                projectile
        ));

        double y = desiredY;
        if (hit != null && hit.m_6662_() == HitResult.Type.BLOCK) {
            y = Math.max(landing.f_82480_ + 1.25D, hit.m_82450_().f_82480_ - 0.75D);
        }

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(
                (int) Math.floor(base.f_82479_),
                (int) Math.floor(y),
                (int) Math.floor(base.f_82481_)
        );
        double minY = Math.max(level.m_141937_() + 1.0D, landing.f_82480_ + 0.75D);
        while (y > minY && !isDaedalusSpawnClear(level, pos)) {
            y -= 0.5D;
            pos.m_122178_((int) Math.floor(base.f_82479_), (int) Math.floor(y), (int) Math.floor(base.f_82481_));
        }
        if (isDaedalusSpawnClear(level, pos)) {
            return new Vec3(base.f_82479_, y, base.f_82481_);
        }

        for (double probeY = landing.f_82480_ + 0.75D; probeY <= desiredY; probeY += 0.5D) {
            pos.m_122178_((int) Math.floor(base.f_82479_), (int) Math.floor(probeY), (int) Math.floor(base.f_82481_));
            if (isDaedalusSpawnClear(level, pos)) {
                return new Vec3(base.f_82479_, probeY, base.f_82481_);
            }
        }
        return new Vec3(base.f_82479_, y, base.f_82481_);
    }

    /**
     * Clear means empty collision shapes at the position and the one above it, so two stacked air
     * or passable blocks.
     */
    private static boolean isDaedalusSpawnClear(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (!state.m_60812_(level, pos).m_83281_()) {
            return false;
        }
        BlockPos above = pos.m_7494_();
        BlockState aboveState = level.m_8055_(above);
        return aboveState.m_60812_(level, above).m_83281_();
    }

    /**
     * Sums punch-through meters from Primed Shred, Metal Auger and Semi Rifle Cannonade at their
     * usable levels; each term comes from that enchantment's class.
     */
    private static float getProjectilePunchThroughMeters(Player player) {
        if (player == null) {
            return 0.0F;
        }

        float meters = 0.0F;
        int shredLevel = PlayerEnchantmentHelper.getUsableEnchantmentLevel(player, VeldeVioMod.PRIMED_SHRED.get());
        if (shredLevel > 0) {
            meters += PrimedShredEnchantment.getProjectilePunchThroughMeters(shredLevel);
        }

        int metalAugerLevel = PlayerEnchantmentHelper.getUsableEnchantmentLevel(player, VeldeVioMod.METAL_AUGER.get());
        if (metalAugerLevel > 0) {
            meters += MetalAugerEnchantment.getProjectilePunchThroughMeters(metalAugerLevel);
        }

        int semiLevel = PlayerEnchantmentHelper.getUsableEnchantmentLevel(player, VeldeVioMod.SEMI_RIFLE_CANNONADE.get());
        if (semiLevel > 0) {
            meters += SemiRifleCannonadeEnchantment.getProjectilePunchThroughMeters(semiLevel);
        }

        return meters;
    }

    /**
     * Whole extra entity pierces from meters, rounding up, with at least one for any positive
     * amount: 0.3 gives 1, 1.2 gives 2, and 0.001 or less gives 0.
     */
    private static int getEntityPierceBonus(float meters) {
        if (meters <= 0.001F) {
            return 0;
        }
        return Math.max(1, (int) Math.ceil(meters));
    }

    /**
     * Math.max(current, current + add) keeps the old value if the sum overflows past
     * Integer.MAX_VALUE. A missing field and any reflection error are ignored.
     */
    private static void addIntField(Object owner, String fieldName, int add) {
        if (owner == null || add <= 0) {
            return;
        }
        try {
            Field field = findField(owner.getClass(), fieldName);
            if (field == null) {
                return;
            }
            field.setAccessible(true);
            int current = field.getInt(owner);
            field.setInt(owner, Math.max(current, current + add));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Walks from the runtime class up to, but not including, Object, and returns the first
     * declared field with that name, or null.
     */
    private static Field findField(Class<?> type, String fieldName) {
        Class<?> current = type;
        while (current != null && current != Object.class) {
            try {
                return current.getDeclaredField(fieldName);
            } catch (NoSuchFieldException ignored) {
                current = current.getSuperclass();
            }
        }
        return null;
    }

    /**
     * When a player dies, their combo, the client's combo display and their stored saturation are
     * reset.
     */
    @SubscribeEvent
    public void onLivingDeath_PlayerReset(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        LivingEntity livingEntity = event.getEntity();
        if (livingEntity instanceof Player player) {
            ComboTracker.resetOnDeath(player);
            ComboTracker.syncToClient(player, 0);
            SaturationStoreTracker.reset(player);
        }
    }

    /**
     * Highest priority, so later hurt handlers already see the reduced amount; there is no client
     * check. Example at level 5: reduction 0.60, so 10 cold damage becomes 4.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLivingHurt_ThermalSuit(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        int level = getThermalSuitLevel(target);
        if (level <= 0) {
            return;
        }
        if (!isColdDamage(event.getSource())) {
            return;
        }

        event.setAmount((float) (event.getAmount() * (1.0D - getThermalSuitColdDamageReduction(level))));
    }

    /**
     * Replaces an incoming freezing effect with the plain slow at the same amplifier, duration and
     * flags, weakened by the freezing table, and denies the original. The deny happens even when
     * the replacement comes back null, so at level 5 a freeze leaves no slow at all.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onMobEffectApplicable_ThermalSuit(MobEffectEvent.Applicable event) {
        LivingEntity living = event.getEntity();
        int level = getThermalSuitLevel(living);
        if (level <= 0) {
            return;
        }

        MobEffectInstance effect = event.getEffectInstance();
        if (effect == null) {
            return;
        }

        MobEffect mobEffect = effect.m_19544_();
        // The replacement slow raises its own Applicable event while this flag is set; returning
        // here lets it through unchanged.
        if (living.getPersistentData().m_128471_(TAG_THERMAL_SUIT_REENTRY)) {
            return;
        }
        if (!isFreezingSlowEffect(mobEffect)) {
            return;
        }

        applyThermalSuitEffectReplacement(
                living,
                new MobEffectInstance(MobEffects.f_19597_, effect.m_19557_(), effect.m_19564_(),
                        effect.m_19571_(), effect.m_19572_(), effect.m_19575_()),
                getThermalSuitFreezingSlowReduction(level)
        );
        event.setResult(Event.Result.DENY);
    }

    /**
     * Handles movement slows other than freezing, which the handler above covers. The effect is
     * swapped only when the reduction lowers the amplifier; a null or unchanged result lets the
     * original apply normally.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onMobEffectApplicable_ThermalSuitGeneralSlow(MobEffectEvent.Applicable event) {
        LivingEntity living = event.getEntity();
        int level = getThermalSuitLevel(living);
        if (level <= 0) {
            return;
        }

        CompoundTag data = living.getPersistentData();
        if (data.m_128471_(TAG_THERMAL_SUIT_REENTRY)) {
            return;
        }

        MobEffectInstance effect = event.getEffectInstance();
        if (effect == null) {
            return;
        }

        MobEffect mobEffect = effect.m_19544_();
        if (!isMovementSlowEffect(mobEffect) || isFreezingSlowEffect(mobEffect)) {
            return;
        }

        MobEffectInstance reduced = createReducedSlowEffect(effect, getThermalSuitGeneralSlowReduction(level));
        if (reduced == null || reduced.m_19564_() == effect.m_19564_()) {
            return;
        }

        data.m_128379_(TAG_THERMAL_SUIT_REENTRY, true);
        try {
            // The current instance of the same effect is removed first so the weaker copy replaces
            // it instead of being merged with a stronger one already active.
            living.m_21195_(mobEffect);
            living.m_7292_(reduced);
        } finally {
            data.m_128473_(TAG_THERMAL_SUIT_REENTRY);
        }
        // The original is denied here: Applicable fires before addEffect stores it, so it would
        // overwrite the weaker copy.
        event.setResult(Event.Result.DENY);
    }

    /**
     * Server-side player tick at END. Every 5 ticks the crit-chance attribute is refreshed; every
     * 20 ticks the combo count goes to the client and any Thunder Fire damage the accumulator
     * decides to release explodes. Example: tick count 40 runs both steps, 45 only the crit sync.
     */
    @SubscribeEvent
    public void onPlayerTick_ComboSync(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player.m_9236_().m_5776_()) return;
        if (player.f_19797_ % 5 == 0) {
            VeldeVioCritAttributeHelper.syncCritChanceAttribute(player);
        }
        if (player.f_19797_ % 20 != 0) return;
        int combo = ComboTracker.getCurrentCombo(player);
        ComboTracker.syncToClient(player, combo);
        ThunderFireDamageAccumulator.Decision dec = ThunderFireDamageAccumulator.tickRelease(player);
        if (dec.shouldDeal()) {
            ThunderFireDamageAccumulator.doAccumulatedExplosion(player, dec.damage, dec.center);
        }
    }

    /**
     * Counts a kill toward the combo when the damage source's entity is a player with usable
     * Crescendo; Void Grasp kills never count.
     */
    @SubscribeEvent
    public void onLivingDeath_ComboKill(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        if (VoidGraspHandler.isVoidGraspDamage(event.getSource())) {
            return;
        }

        Entity entity = event.getSource().m_7639_();
        if (!(entity instanceof Player player)) {
            return;
        }
        if (!PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.CRESCENDO.get())) {
            return;
        }

        ComboTracker.addKill(player);
    }

    /**
     * Counts one combo hit per direct melee attack, at highest priority. Void Grasp, excluded and
     * derived sources, an active chain or Multi Strike, and targets mid-Multi-Strike do not count.
     * The hurt handler below also counts melee hits, and addComboHitOncePerTick lets only the
     * first of the two count within one tick.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLivingAttack_ComboPrimer(LivingAttackEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        if (VoidGraspHandler.isVoidGraspDamage(event.getSource())) {
            return;
        }

        if (DamageSourceHelper.isCataclysmMaledictioSagittaDamage(event.getSource())) {
            return;
        }

        if (DamageSourceHelper.isVeldeVioDerivedDamage(event.getSource())) {
            return;
        }

        if (event.getSource().m_7639_() instanceof Player player) {
            if (!DamageOwnerHelper.isDirectPlayerMelee(event.getSource(), player)) {
                return;
            }

            if (player.getPersistentData().m_128471_(TAG_COMBO_CHAIN)
                    || player.getPersistentData().m_128471_(TAG_MS_ACTIVE)
                    || event.getEntity().getPersistentData().m_128471_(TAG_MULTI_STRIKE)) {
                return;
            }

            addComboHitOncePerTick(player);
        }
    }

    /**
     * Applies the combo damage multiplier to direct melee hits and to damage from entities a
     * player owns, then, for direct melee only and with at least one crit enchantment, rolls an
     * extra crit. The crit multiplier starts at 1.5, gains 1.2 with Weakness Sense, and is raised
     * to the best RushEnchantment tier the crit rate reaches. Example: 20 damage with combo 1.2
     * gives 24; a Weakness Sense crit with no higher tier gives 24 × 2.7 = 64.8.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onLivingHurt_ComboCrit(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        if (VoidGraspHandler.isVoidGraspDamage(event.getSource())) {
            return;
        }

        if (DamageSourceHelper.isCataclysmMaledictioSagittaDamage(event.getSource())) {
            return;
        }

        if (DamageSourceHelper.isVeldeVioDerivedDamage(event.getSource())) {
            return;
        }

        DamageSource source = event.getSource();
        Entity sourceEntity = source.m_7639_();
        Player player;
        boolean isPlayerMelee;
        if (sourceEntity instanceof Player sourcePlayer
                && DamageOwnerHelper.isDirectPlayerMelee(source, sourcePlayer)) {
            player = sourcePlayer;
            isPlayerMelee = true;
        } else {
            player = DamageOwnerHelper.findOwnedEntityOwner(source);
            isPlayerMelee = false;
        }
        // Owned-entity damage only counts when the owner is in the same level as the target.
        if (player == null || player.m_9236_() != event.getEntity().m_9236_()) {
            return;
        }

        if (player.getPersistentData().m_128471_(TAG_COMBO_CHAIN)
                || player.getPersistentData().m_128471_(TAG_MS_ACTIVE)
                || event.getEntity().getPersistentData().m_128471_(TAG_MULTI_STRIKE)) {
            return;
        }

        if (isPlayerMelee) {
            addComboHitOncePerTick(player);
        }

        float comboDmg = ComboTracker.getDamageMultiplier(player);
        if (comboDmg > 1.0F) {
            event.setAmount(event.getAmount() * comboDmg);
        }

        if (!isPlayerMelee) {
            return;
        }

        boolean hasCrescendo = PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.CRESCENDO.get());
        boolean hasRush = PlayerEnchantmentHelper.hasUsableHandEnchantment(player, VeldeVioMod.RUSH.get());
        boolean hasLethal = PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.LETHAL_STRIKE.get());
        boolean hasWeakness = PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.WEAKNESS_SENSE.get());
        boolean hasCritEnchants = hasCrescendo || hasRush || hasLethal || hasWeakness;

        if (player.getPersistentData().m_128471_(TAG_COMBO_CHAIN)) {
            return;
        }

        if (!hasCritEnchants) {
            return;
        }

        float totalCritRate = VeldeVioCritAttributeHelper.getMeleeCritChance(player, hasLethal, hasRush, true);

        // Example: a crit rate of 0.35 crits when the random float in [0, 1) falls below 0.35.
        if (totalCritRate > 0 && player.m_217043_().m_188501_() < totalCritRate) {
            float critMultiplier = 1.5F;

            if (hasWeakness) critMultiplier += 1.2F;

            // Every tier is checked; the largest damage multiplier among tiers whose minimum rate
            // is met wins, and a tier never lowers the multiplier.
            for (RushEnchantment.CritTier tier : RushEnchantment.CRIT_TIERS) {
                if (totalCritRate >= tier.minCritRate()) {
                    critMultiplier = Math.max(critMultiplier, tier.damageMultiplier());
                }
            }

            float baseDamage = event.getAmount();
            // Raised as a vanilla crit carrying the computed multiplier, so crit listeners,
            // including onCriticalHit and onCriticalHit_RangedCrit here, can change it; the result
            // is never allowed below 1.
            CriticalHitEvent critEvent = ForgeHooks.getCriticalHit(player, event.getEntity(), true, critMultiplier);
            if (critEvent != null) {
                critMultiplier = Math.max(1.0F, critEvent.getDamageModifier());
            }

            event.setAmount(baseDamage * critMultiplier);
        }

        VeldeVioMod.LOGGER.debug("[连击暴击] 连击倍率:{}x, 暴击率:{}, 最终倍率:{}",
                ComboTracker.getComboMultiplier(player), String.format("%.0f%%", totalCritRate * 100), event.getAmount());
    }

    /**
     * Stores the tick count of the last counted hit. A second call in the same tick returns the
     * current combo without adding, so the attack and hurt handlers for one swing count it once.
     * Returns the combo after the call.
     */
    private static int addComboHitOncePerTick(Player player) {
        int currentGameTick = player.f_19797_;
        int lastComboTick = player.getPersistentData().m_128451_("veldevio:combo_last_tick");
        if (currentGameTick == lastComboTick) {
            return ComboTracker.getCurrentCombo(player);
        }

        int combo = ComboTracker.addHit(player);
        ComboTracker.syncToClient(player, combo);
        player.getPersistentData().m_128405_("veldevio:combo_last_tick", currentGameTick);
        return combo;
    }

    /**
     * Target UUID to the last game time at which its healing is blocked. Public and shared across
     * levels; pruned in blockTruthWhisperHealing and one entry at a time on lookup.
     */
    public static final Map<UUID, Long> TRUTH_HEAL_BLOCKED = new ConcurrentHashMap<>();
    /**
     * In game ticks, 3 seconds at 20 ticks per second.
     */
    private static final int TRUTH_HEAL_BLOCK_DURATION = 60;

    /**
     * Truth Whisper multiplies a player's hit by 1.13, or by 1.695 when the target already has a
     * Void Anomaly, strips the target's resistances and adaptations, and blocks its healing for 60
     * ticks. Hits are capped per target by the counter shared with Multi Strike. The anomaly roll
     * happens after the damage is set, so a new anomaly only boosts later hits.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLivingHurt_TruthWhisper(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        if (VoidGraspHandler.isVoidGraspDamage(event.getSource())) return;

        if (DamageSourceHelper.isCataclysmMaledictioSagittaDamage(event.getSource())) {
            return;
        }

        if (DamageSourceHelper.isVeldeVioDerivedDamage(event.getSource())) {
            return;
        }

        Player player = getAttackPlayer(event.getSource());
        if (player == null) return;
        LivingEntity target = event.getEntity();
        if (shouldSkipVeldeVioPlayerTarget(player, target)) return;

        // A hurt raised by this player while a Truth Whisper hit is still being processed stops
        // here.
        if (player.getPersistentData().m_128471_(TAG_TRUTH_WHISPER_PLAYER)) return;

        int level = PlayerEnchantmentHelper.getUsableEnchantmentLevel(player, VeldeVioMod.TRUTH_WHISPER.get());
        if (level <= 0) return;

        long twGameTime = target.m_9236_().m_46467_();
        long twLastReset = target.getPersistentData().m_128454_(TAG_MS_RESET_TICK);
        // Two-tick window example: at game time 100 the counter resets and stores 100; hits at 100
        // and 101 share the count, and a hit at 102 resets it again.
        if (twGameTime - twLastReset >= 2) {
            target.getPersistentData().m_128356_(TAG_MS_RESET_TICK, twGameTime);
            target.getPersistentData().m_128405_(TAG_MS_HIT_COUNT, 0);
        }
        int twHitCount = target.getPersistentData().m_128451_(TAG_MS_HIT_COUNT);
        if (twHitCount >= MS_HIT_CAP) return;
        target.getPersistentData().m_128405_(TAG_MS_HIT_COUNT, twHitCount + 1);

        // The target flag is only set around the clearing and healing-block steps below, so a hurt
        // nested inside those steps stops here.
        if (target.getPersistentData().m_128471_(TAG_TRUTH_WHISPER)) return;

        if (target.m_21224_() || target.m_213877_()) return;

        float baseDamage = event.getAmount();
        float totalMultiplier = 1.13F;

        boolean hasVoidAnomaly = VoidAnomalyTracker.hasAnomaly(target);
        if (hasVoidAnomaly) {
            totalMultiplier *= 1.5F;
        }

        // Both flags are removed in the finally block even if clearing the target throws.
        target.getPersistentData().m_128379_(TAG_TRUTH_WHISPER, true);
        player.getPersistentData().m_128379_(TAG_TRUTH_WHISPER_PLAYER, true);
        try {
            clearTruthAdaptation(target);
            event.setAmount(baseDamage * totalMultiplier);

            blockTruthWhisperHealing(target);
        } finally {
            player.getPersistentData().m_128473_(TAG_TRUTH_WHISPER_PLAYER);
            target.getPersistentData().m_128473_(TAG_TRUTH_WHISPER);
        }

        if (hasVoidAnomaly) {
            if (target.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123797_,
                        target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                        1, 0.05D, 0.05D, 0.05D, 0.0D);
            }
        }

        if (player.m_217043_().m_188501_() < VoidAnomalyTracker.APPLY_CHANCE) {
            VoidAnomalyTracker.applyAnomaly(target);
        }

        VeldeVioMod.LOGGER.debug("[真理密语] 伤害乘区:{} -> {}",
                baseDamage, event.getAmount());
    }

    /**
     * Cancels any heal on an entity whose Truth Whisper heal block is active.
     */
    @SubscribeEvent
    public void onLivingHeal_TruthWhisper(net.minecraftforge.event.entity.living.LivingHealEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (isTruthWhisperHealBlocked(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    /**
     * Healing stays blocked until 60 game ticks after this hit, inclusive; entries already past
     * their expiry are dropped first, so targets that died or left do not pile up.
     */
    public static void blockTruthWhisperHealing(LivingEntity target) {
        long gameTime = target.m_9236_().m_46467_();
        // Expired entries of any entity are dropped using this target's level time before the new
        // expiry is stored.
        TRUTH_HEAL_BLOCKED.values().removeIf(expiry -> expiry < gameTime);
        TRUTH_HEAL_BLOCKED.put(target.m_20148_(), gameTime + TRUTH_HEAL_BLOCK_DURATION);
    }

    /**
     * True while a Truth Whisper hit is being applied to the entity, or until its stored expiry;
     * an expired entry is removed on the way out. Always false on the client.
     */
    public static boolean isTruthWhisperHealBlocked(LivingEntity entity) {
        if (entity == null || entity.m_9236_().m_5776_()) {
            return false;
        }
        if (entity.getPersistentData().m_128471_(TAG_TRUTH_WHISPER)) {
            return true;
        }

        Long expiry = TRUTH_HEAL_BLOCKED.get(entity.m_20148_());
        if (expiry == null) {
            return false;
        }
        // The expiry tick itself still counts as blocked: with expiry 160, time 160 blocks and 161
        // does not.
        if (entity.m_9236_().m_46467_() <= expiry) {
            return true;
        }
        TRUTH_HEAL_BLOCKED.remove(entity.m_20148_());
        return false;
    }

    /**
     * Arms Shadow Blade only when a crit is already confirmed (modifier above 1) and the main-hand
     * weapon has the enchantment. The crit tick lets the hurt handler accept just the hurt that
     * follows within one tick.
     */
    @SubscribeEvent
    public void onCriticalHit(CriticalHitEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        if (event.getDamageModifier() <= 1.0F) return;

        Player player = event.getEntity();
        ItemStack weapon = player.m_21205_();
        if (isEnchantDisabled(weapon)) return;

        int level = EnchantmentHelper.m_44843_(VeldeVioMod.SHADOW_BLADE.get(), weapon);
        if (level <= 0) return;

        player.getPersistentData().m_128379_(TAG_SHADOW_BLADE_READY, true);
        player.getPersistentData().m_128405_(TAG_SHADOW_BLADE_CRIT_TICK, player.f_19797_);
    }

    /**
     * Consumes the arm left by the crit event and deals a second, derived hit equal to this hurt's
     * amount. An arm older than one tick is dropped without effect. The derived hit fails the
     * derived-damage check above, and the consumed flag makes any nested hurt from this player
     * return early.
     */
    @SubscribeEvent
    public void onLivingHurt_ShadowBlade(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        if (VoidGraspHandler.isVoidGraspDamage(event.getSource())) return;

        if (DamageSourceHelper.isCataclysmMaledictioSagittaDamage(event.getSource())) {
            return;
        }

        if (DamageSourceHelper.isVeldeVioDerivedDamage(event.getSource())) {
            return;
        }

        Entity entity = event.getSource().m_7639_();
        if (!(entity instanceof Player player)) return;

        if (player.getPersistentData().m_128471_(TAG_SHADOW_BLADE_CONSUMED)) return;

        if (!player.getPersistentData().m_128471_(TAG_SHADOW_BLADE_READY)) return;

        int critTick = player.getPersistentData().m_128451_(TAG_SHADOW_BLADE_CRIT_TICK);
        // Example: a crit at tick 500 is accepted by a hurt at 500 or 501 and discarded at 502.
        if (player.f_19797_ - critTick > 1) {
            player.getPersistentData().m_128473_(TAG_SHADOW_BLADE_READY);
            player.getPersistentData().m_128473_(TAG_SHADOW_BLADE_CRIT_TICK);
            return;
        }

        // The arm is cleared before the weapon check, so it is single-use even if the enchantment
        // is gone by now.
        player.getPersistentData().m_128473_(TAG_SHADOW_BLADE_READY);
        player.getPersistentData().m_128473_(TAG_SHADOW_BLADE_CRIT_TICK);

        ItemStack weapon = player.m_21205_();
        int level = EnchantmentHelper.m_44843_(VeldeVioMod.SHADOW_BLADE.get(), weapon);
        if (level <= 0) return;

        LivingEntity target = event.getEntity();
        float originalDamage = event.getAmount();

        player.getPersistentData().m_128379_(TAG_SHADOW_BLADE_CONSUMED, true);
        try {
            DamageSourceHelper.deliverDerivedHurt(
                    player,
                    target,
                    player.m_269291_().m_269075_(player),
                    originalDamage
            );
        } finally {
            player.getPersistentData().m_128473_(TAG_SHADOW_BLADE_CONSUMED);
        }

        VeldeVioMod.LOGGER.debug("[刃影] 暴击额外攻击: {}", originalDamage);
    }

    /**
     * Multi Strike replaces a player's non-projectile attack with several derived segments. It
     * cancels the original, builds damage from the attack attribute with combo, crit and Truth
     * Whisper folded in, adds a share of the target's current health per extra strike, and splits
     * the total across up to 7 segments that stop once the target dies. Afterwards it may start a
     * Sword Wind sweep, and it clears any Shadow Blade arm.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLivingAttack_MultiStrike(LivingAttackEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        // Reentry guard: when tryEnter refuses, for example during the derived hurts dealt below,
        // the attack passes through untouched; exit always runs in the outer finally.
        if (!DamageSourceHelper.tryEnter()) {
            return;
        }
        try {
            if (DamageSourceHelper.isCataclysmMaledictioSagittaDamage(event.getSource())) {
                return;
            }

            if (DamageSourceHelper.isVeldeVioDerivedDamage(event.getSource())) {
                return;
            }

            Entity entity = event.getSource().m_7639_();
            if (!(entity instanceof Player player)) return;

            if (!DamageSourceHelper.checkForeignCooldown(player, event.getSource())) {
                return;
            }

            if (event.getSource().m_7640_() instanceof Projectile) {
                return;
            }

            LivingEntity target = event.getEntity();
            // Attacks on dying, removed or near-zero-health targets are canceled outright, before
            // the weapon is even checked.
            if (target.m_21224_() || target.m_213877_() || target.m_21223_() <= 0.01F) {
                event.setCanceled(true);
                return;
            }

            // Per-target guard, always released in the inner finally.
            if (!DamageSourceHelper.tryEnterTarget(target)) {
                return;
            }
            try {

                ItemStack weapon = player.m_21205_();
                if (isEnchantDisabled(weapon)) return;

                int level = EnchantmentHelper.m_44843_(VeldeVioMod.MULTI_STRIKE.get(), weapon);
                if (level <= 0) return;

                if (player.getPersistentData().m_128471_(TAG_MS_ACTIVE)) return;

                if (target.getPersistentData().m_128471_(TAG_MULTI_STRIKE)) {
                    return;
                }


                // While a sweep is in progress, Multi Strike applies at most once per game tick
                // for this player, tracked by its own tick key.
                if (player.getPersistentData().m_128471_(TAG_SWORD_WIND_SWEEP)) {
                    long gt = player.m_9236_().m_46467_();
                    long lastSwFromSwTick = player.getPersistentData().m_128454_("veldevio:ms_sw_from_sw_tick");
                    if (gt == lastSwFromSwTick) {
                        return;
                    }
                    player.getPersistentData().m_128356_("veldevio:ms_sw_from_sw_tick", gt);
                }

                long gameTime = player.m_9236_().m_46467_();
                long lastReset = target.getPersistentData().m_128454_(TAG_MS_RESET_TICK);
                if (gameTime - lastReset >= 2) {
                    target.getPersistentData().m_128356_(TAG_MS_RESET_TICK, gameTime);
                    target.getPersistentData().m_128405_(TAG_MS_HIT_COUNT, 0);
                }

                int hitCount = target.getPersistentData().m_128451_(TAG_MS_HIT_COUNT);
                if (hitCount >= MS_HIT_CAP) {
                    return;
                }
                target.getPersistentData().m_128405_(TAG_MS_HIT_COUNT, hitCount + 1);

                // The base is the player's attack-damage attribute; the event amount is not used.
                float baseDamage = (float) player.m_21133_(Attributes.f_22281_);

                boolean isMelee = DamageOwnerHelper.isDirectPlayerMelee(event.getSource(), player);
                if (isMelee) {
                    addComboHitOncePerTick(player);
                    baseDamage *= ComboTracker.getDamageMultiplier(player);
                }

                boolean hasCrescendo = PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.CRESCENDO.get());
                boolean hasRush = PlayerEnchantmentHelper.hasUsableHandEnchantment(player, VeldeVioMod.RUSH.get());
                boolean hasLethal = PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.LETHAL_STRIKE.get());
                boolean hasWeakness = PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.WEAKNESS_SENSE.get());
                boolean hasCritEnchants = hasCrescendo || hasRush || hasLethal || hasWeakness;

                if (hasCritEnchants) {
                    float totalCritRate = VeldeVioCritAttributeHelper.getMeleeCritChance(player, hasLethal, hasRush, true);

                    if (totalCritRate > 0 && player.m_217043_().m_188501_() < totalCritRate) {
                        float critMultiplier = 1.5F;
                        if (hasWeakness) critMultiplier += 1.2F;
                        for (RushEnchantment.CritTier tier : RushEnchantment.CRIT_TIERS) {
                            if (totalCritRate >= tier.minCritRate()) {
                                critMultiplier = Math.max(critMultiplier, tier.damageMultiplier());
                            }
                        }

                        CriticalHitEvent critEvent = ForgeHooks.getCriticalHit(player, target, true, critMultiplier);
                        if (critEvent != null) {
                            critMultiplier = Math.max(1.0F, critEvent.getDamageModifier());
                        }

                        baseDamage *= critMultiplier;
                    }
                }

                // The original attack is canceled before any segment is dealt, so all damage from
                // here on is derived.
                event.setCanceled(true);

                int truthWhisperLevel = PlayerEnchantmentHelper.getUsableEnchantmentLevel(player, VeldeVioMod.TRUTH_WHISPER.get());
                if (truthWhisperLevel > 0) {
                    // Same 1.13 and 1.5 factors as the Truth Whisper handler, folded in here
                    // because the canceled attack never reaches that hurt handler.
                    baseDamage *= 1.13F;
                    if (VoidAnomalyTracker.hasAnomaly(target)) {
                        baseDamage *= 1.5F;
                    }
                    blockTruthWhisperHealing(target);
                    if (player.m_217043_().m_188501_() < VoidAnomalyTracker.APPLY_CHANCE) {
                        VoidAnomalyTracker.applyAnomaly(target);
                    }
                }

                int totalStrikes = MultiStrikeEnchantment.getTotalStrikes(level);
                int extraStrikes = MultiStrikeEnchantment.getExtraStrikes(level);

                // Example: config 0.02, target health 40 and three extra strikes add 3 × 0.8 = 2.4
                // to the base.
                float hpBonus = target.m_21223_() * VeldeVioConfig.MULTI_STRIKE_HP_BONUS.get().floatValue();

                float totalDamage = baseDamage + extraStrikes * hpBonus;

                // Up to four strikes each get a segment; more are paired up and capped at 7: 6
                // strikes give 3 segments, 15 give ceil(7.5) = 8, capped to 7.
                int segments;
                if (totalStrikes <= 4) {
                    segments = totalStrikes;
                } else {
                    segments = Math.min(7, (int) Math.ceil(totalStrikes / 2.0F));
                }
                // Example: a total of 12.4 over 3 segments deals about 4.13 each.
                float dmgPerSegment = totalDamage / segments;

                target.getPersistentData().m_128379_(TAG_MULTI_STRIKE, true);
                player.getPersistentData().m_128379_(TAG_MS_ACTIVE, true);

                DamageSource attackSource = player.m_269291_().m_269075_(player);
                try {
                    for (int i = 0; i < segments; i++) {
                        if (!target.m_6084_()) {
                            break;
                        }
                        // SwordWindPrimeHelper credits the player as the target's last attacker
                        // before every segment.
                        SwordWindPrimeHelper.setLastHurtByPlayer(target, player);
                        DamageSourceHelper.deliverDerivedHurt(player, target, attackSource, dmgPerSegment);
                        if (target.m_21224_() || target.m_213877_()) {
                            break;
                        }
                    }
                } finally {
                    target.getPersistentData().m_128473_(TAG_MULTI_STRIKE);
                    player.getPersistentData().m_128473_(TAG_MS_ACTIVE);
                }

                int swLevel = EnchantmentHelper.m_44843_(VeldeVioMod.SWORD_WIND_PRIME.get(), weapon);
                if (swLevel > 0 && target.m_6084_()) {

                    if (!player.getPersistentData().m_128471_(TAG_SWORD_WIND_SWEEP)) {
                        long lastSwCd = player.getPersistentData().m_128454_(TAG_SWORD_WIND_CD_TICK);
                        // Sweeps only when no sweep is running and 10 or more game ticks have
                        // passed since the stored cooldown tick; the sweep uses the full base
                        // damage, not a segment.
                        if (player.m_9236_().m_46467_() - lastSwCd >= 10) {
                            performSwordWindSweep(player, baseDamage);
                        }
                    }
                }

                player.getPersistentData().m_128473_(TAG_SHADOW_BLADE_READY);
                player.getPersistentData().m_128473_(TAG_SHADOW_BLADE_CRIT_TICK);

                VeldeVioMod.LOGGER.debug("[多重打击] Lv{} 总{}次 原始{}+{}HP→总{}",
                        level, totalStrikes, baseDamage, extraStrikes * hpBonus, totalDamage);
            } finally {
                DamageSourceHelper.exitTarget(target);
            }
        } finally {
            DamageSourceHelper.exit();
        }
    }

    /**
     * For damage in the tag checked first: a Flame Storm Prime holder takes none from such damage
     * they caused themselves, and such damage they deal to others is multiplied unless the target
     * carries the "thunder_fire_damage" flag.
     */
    @SubscribeEvent
    public void onLivingHurt_FlameStorm(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        if (VoidGraspHandler.isVoidGraspDamage(event.getSource())) {
            return;
        }

        if (DamageSourceHelper.isCataclysmMaledictioSagittaDamage(event.getSource())) {
            return;
        }

        if (DamageSourceHelper.isVeldeVioDerivedDamage(event.getSource())) {
            return;
        }

        if (!event.getSource().m_269533_(DamageTypeTags.f_268415_)) {
            return;
        }

        LivingEntity target = event.getEntity();
        Entity sourceEntity = event.getSource().m_7639_();

        if (target instanceof Player targetPlayer
                && sourceEntity == targetPlayer
                && hasEnchantmentOnPlayer(targetPlayer, VeldeVioMod.FLAME_STORM_PRIME.get())) {
            event.setCanceled(true);
            return;
        }

        if (sourceEntity instanceof Player sourcePlayer
                && hasEnchantmentOnPlayer(sourcePlayer, VeldeVioMod.FLAME_STORM_PRIME.get())) {
            if (!event.getEntity().getPersistentData().m_128471_("veldevio:thunder_fire_damage")) {
                event.setAmount(event.getAmount() * FlameStormPrimeEnchantment.DAMAGE_MULTIPLIER);
            }
            return;
        }
    }

    /**
     * Removes the Flame Storm Prime holder from the entities their own explosion affects, so the
     * blast neither damages nor pushes them.
     */
    @SubscribeEvent
    public void onExplosionDetonate_FlameStorm(ExplosionEvent.Detonate event) {
        if (event.getLevel().m_5776_()) {
            return;
        }
        net.minecraft.world.entity.LivingEntity source = event.getExplosion().m_252906_();
        if (!(source instanceof Player player)) {
            return;
        }
        if (!hasEnchantmentOnPlayer(player, VeldeVioMod.FLAME_STORM_PRIME.get())) {
            return;
        }
        event.getAffectedEntities().removeIf(e -> e == player);
    }

    private static float getExplosionRadius(Player player, float baseRadius) {
        if (hasEnchantmentOnPlayer(player, VeldeVioMod.FLAME_STORM_PRIME.get())) {
            return baseRadius * FlameStormPrimeEnchantment.RADIUS_MULTIPLIER;
        }
        return baseRadius;
    }

    /**
     * Equipped level first, through EnchantmentHelper's per-entity lookup; otherwise any stack in
     * the main inventory list that is not disabled.
     */
    private static boolean hasEnchantmentOnPlayer(Player player, net.minecraft.world.item.enchantment.Enchantment enchantment) {
        if (EnchantmentHelper.m_44836_(enchantment, player) > 0) {
            return true;
        }
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (isEnchantDisabled(stack)) continue;
            if (EnchantmentHelper.m_44843_(enchantment, stack) > 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean checkEnchantOnEitherHand(Player player, net.minecraft.world.item.enchantment.Enchantment enchantment) {
        return PlayerEnchantmentHelper.hasUsableHandEnchantment(player, enchantment);
    }

    /**
     * Thunder Fire Prime may turn a player projectile's impact into an explosion worth a ratio of
     * the arrow's base damage, or of 5 for other projectiles. Multi-shot and split-flight children
     * never trigger it. The damage goes through ThunderFireDamageAccumulator, whose decision
     * chooses whether and where it explodes.
     */
    @SubscribeEvent
    public void onProjectileImpact_ThunderFire(ProjectileImpactEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        Projectile projectile = event.getProjectile();
        Entity shooter = projectile.m_19749_();
        if (!(shooter instanceof Player player)) {
            return;
        }

        if (projectile.getPersistentData().m_128471_("veldevio:multi_shot_child")) {
            return;
        }

        if (projectile.getPersistentData().m_128471_("veldevio:split_flight_child")) {
            return;
        }

        if (!checkEnchantOnEitherHand(player, VeldeVioMod.THUNDER_FIRE_PRIME.get())) {
            return;
        }

        if (player.m_217043_().m_188501_() >= ThunderFirePrimeEnchantment.EXPLOSION_CHANCE) {
            return;
        }

        if (!(projectile.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel)) {
            return;
        }

        float projectileDamage = 5.0f;
        if (projectile instanceof Arrow arrow) {
            projectileDamage = (float) arrow.m_36789_();
        }

        float explosionDamage = projectileDamage * ThunderFirePrimeEnchantment.EXPLOSION_DAMAGE_RATIO;
        // The impact position is passed to the accumulator, which decides whether this hit
        // explodes now, and with what damage and centre.
        Vec3 pos = projectile.m_20182_();
        ThunderFireDamageAccumulator.Decision dec = ThunderFireDamageAccumulator.addDamage(player, explosionDamage, pos);
        if (!dec.shouldDeal()) {
            return;
        }
        // On RELEASE the stored total explodes at its centre and this hit explodes separately at
        // its own position; any other dealing decision is a single explosion using the decision's
        // damage and centre.
        if (dec.action == ThunderFireDamageAccumulator.Action.RELEASE) {
            ThunderFireDamageAccumulator.doAccumulatedExplosion(player, dec.damage, dec.center);
            ThunderFireDamageAccumulator.doImmediateExplosion(player, explosionDamage, pos);
        } else {
            ThunderFireDamageAccumulator.doImmediateExplosion(player, dec.damage, dec.center);
        }

        VeldeVioMod.LOGGER.debug("[雷火Prime] 触发爆炸! 伤害:{}", explosionDamage);
    }

    /**
     * Each non-clone player projectile that hits a living entity adds a Split Flight stack lasting
     * 100 ticks, when either hand holds the enchantment.
     */
    @SubscribeEvent
    public void onProjectileImpact_SplitFlight_AddStack(ProjectileImpactEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        HitResult hitResult = event.getRayTraceResult();
        if (!(hitResult instanceof EntityHitResult entityHit)) return;
        if (!(entityHit.m_82443_() instanceof LivingEntity)) return;

        Projectile projectile = event.getProjectile();
        Entity shooter = projectile.m_19749_();
        if (!(shooter instanceof Player player)) return;

        if (projectile.getPersistentData().m_128471_("veldevio:multi_shot_child")) return;
        if (projectile.getPersistentData().m_128471_("veldevio:split_flight_child")) return;

        if (!checkSplitFlight(player)) return;

        SplitFlightEffect.addStack(player, SPLIT_FLIGHT_DURATION_TICKS);
        int stacks = SplitFlightEffect.getStacks(player);
        VeldeVioMod.LOGGER.debug("[分裂飞行] 玩家 {} 叠加层数: {}/{}",
                player.m_5446_().getString(), stacks, SplitFlightEffect.MAX_STACKS);
    }

    /**
     * Drains the shared queue once per level tick at END, spawning at most 96 arrows.
     */
    @SubscribeEvent
    public void onLevelTick_SplitFlightPending(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.level.m_5776_()) {
            return;
        }
        if (!(event.level instanceof ServerLevel serverLevel)) {
            return;
        }

        long gameTime = serverLevel.m_46467_();
        int spawned = 0;
        // Polls at most the queue's starting size, so entries put back during this pass are not
        // polled again until the next tick.
        for (int i = 0, size = PENDING_SPLIT_FLIGHT_ARROWS.size(); i < size
                && spawned < SPLIT_FLIGHT_MAX_PENDING_PER_LEVEL_TICK; i++) {
            PendingSplitFlightArrow pending = PENDING_SPLIT_FLIGHT_ARROWS.poll();
            if (pending == null) {
                return;
            }
            // Entries for another level, or with a spawn tick still in the future, go to the back
            // of the queue for a later pass.
            if (pending.level != serverLevel) {
                PENDING_SPLIT_FLIGHT_ARROWS.offer(pending);
                continue;
            }
            if (pending.spawnTick > gameTime) {
                PENDING_SPLIT_FLIGHT_ARROWS.offer(pending);
                continue;
            }
            spawnPendingSplitFlightArrow(pending, serverLevel);
            spawned++;
        }
    }

    /**
     * When a player's projectile joins, queues one extra arrow per Split Flight stack for a plain
     * arrow, or spawns two extra hooks around a fishing hook; other projectile types are only
     * logged. Queued arrows copy the source's position, velocity and state as they are at this
     * moment.
     */
    @SubscribeEvent
    public void onProjectileFired_SplitFlight(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;

        Entity entity = event.getEntity();
        Entity shooter = getProjectileOwner(entity);
        if (!(shooter instanceof Player player)) return;

        if (entity.getPersistentData().m_128471_("veldevio:split_flight_child")) {
            return;
        }

        if (entity.getPersistentData().m_128471_("veldevio:multi_shot_child")) {
            return;
        }

        if (!checkSplitFlight(player)) return;

        int extraCount = SplitFlightEffect.getStacks(player);
        if (extraCount <= 0) return;

        Level level = entity.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) return;

        if (entity instanceof Arrow arrow) {
            for (int i = 0; i < extraCount; i++) {
                // Delays: the first arrow at once, then i plus 0 to 2 ticks; with 3 stacks the
                // delays are 0, 1 to 3, and 2 to 4.
                int delay = i == 0 ? 0 : i + player.m_217043_().m_188503_(3);
                PENDING_SPLIT_FLIGHT_ARROWS.offer(PendingSplitFlightArrow.from(arrow, player, serverLevel, delay));
            }
        } else if (entity instanceof FishingHook hook) {

            for (int i = 0; i < 2; i++) {
                FishingHook extraHook = new FishingHook(player, level, 0, 0);
                // Offsets reach up to 1.5 blocks either way on x and z; the new hooks share the
                // original's velocity.
                double ox = (player.m_217043_().m_188500_() - 0.5) * 3.0;
                double oz = (player.m_217043_().m_188500_() - 0.5) * 3.0;
                extraHook.m_6034_(hook.m_20185_() + ox, hook.m_20186_(), hook.m_20189_() + oz);
                extraHook.m_20256_(hook.m_20184_());
                extraHook.getPersistentData().m_128379_("veldevio:split_flight_child", true);
                serverLevel.m_7967_(extraHook);
            }
            VeldeVioMod.LOGGER.debug("[分裂飞行] 钓鱼竿分裂出3个浮标");
        } else {
            VeldeVioMod.LOGGER.debug("[分裂飞行] 跳过非原版射弹克隆: {}", net.minecraft.core.registries.BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()));
        }
        VeldeVioMod.LOGGER.debug("[分裂飞行] 当前{}层, 额外发射 {} 发", extraCount, extraCount);
    }

    /**
     * Multi Shot adds two arrows beside each plain arrow a player fires, copying position, crit
     * flag, pierce and base damage. The children cannot be picked up, are stamped so join-time
     * setup skips them, and carry the child flag so onProjectileImpact_SilentChild halves their
     * hits and the split handlers ignore them. The main hand is checked first, then the off hand.
     */
    @SubscribeEvent
    public void onProjectileFired_MultiShot(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;

        Entity entity = event.getEntity();
        Entity shooter = getProjectileOwner(entity);
        if (!(shooter instanceof Player player)) return;

        if (entity.getPersistentData().m_128471_("veldevio:split_flight_child")) {
            return;
        }

        if (entity.getPersistentData().m_128471_("veldevio:multi_shot_child")) {
            return;
        }

        ItemStack weapon = player.m_21205_();
        int level = EnchantmentHelper.m_44843_(VeldeVioMod.MULTI_SHOT.get(), weapon);
        if (level <= 0) {
            level = EnchantmentHelper.m_44843_(VeldeVioMod.MULTI_SHOT.get(), player.m_21206_());
        }
        if (level <= 0) return;

        if (!(entity.m_9236_() instanceof ServerLevel serverLevel)) return;

        if (entity instanceof Arrow arrow) {
            for (int i = 0; i < 2; i++) {
                Arrow extra = new Arrow(arrow.m_9236_(), player);
                extra.m_6034_(arrow.m_20185_(), arrow.m_20186_(), arrow.m_20189_());
                extra.m_20256_(arrow.m_20184_());
                if (arrow.m_36792_()) {
                    extra.m_36762_(true);
                }
                extra.m_36781_(arrow.m_36789_());
                extra.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
                extra.getPersistentData().m_128379_("veldevio:multi_shot_child", true);
                extra.getPersistentData().m_128379_(TAG_PROJECTILE_LIFETIME, true);
                extra.getPersistentData().m_128356_(TAG_PROJECTILE_SPAWN_TIME, serverLevel.m_46467_());
                copyOrApplyProjectilePunchThrough(arrow, extra, player);

                Vec3 dir = arrow.m_20184_();
                double speed = Math.max(dir.m_82553_(), 0.1D);
                Vec3 forward = dir.m_82556_() > 0.000001D ? dir.m_82541_() : player.m_20154_().m_82541_();
                // The side axis is forward crossed with world up; a shot straight up or down has
                // no such axis, so the x axis is used.
                Vec3 side = forward.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
                if (side.m_82556_() <= 0.000001D) {
                    side = new Vec3(1.0D, 0.0D, 0.0D);
                } else {
                    side = side.m_82541_();
                }

                // Children leave about ±0.055 to either side of forward, with up to ±0.006 of side
                // jitter and ±0.003 vertically. The sum is renormalised and scaled back to the
                // source speed, so only the direction changes.
                double offset = (i == 0 ? -0.055D : 0.055D) + (player.m_217043_().m_188500_() - 0.5D) * 0.012D;
                double lift = (player.m_217043_().m_188500_() - 0.5D) * 0.006D;
                Vec3 spreadDir = forward.m_82549_(side.m_82490_(offset)).m_82520_(
                        0.0D,
                        lift,
                        0.0D
                ).m_82541_().m_82490_(speed);
                extra.m_20256_(spreadDir);

                serverLevel.m_7967_(extra);
            }
        } else {
            VeldeVioMod.LOGGER.debug("[多重射击] 跳过非原版箭矢克隆: {}", net.minecraft.core.registries.BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()));
        }

        VeldeVioMod.LOGGER.debug("[多重射击] 发射时分裂为3发，每发50%伤害");
    }

    /**
     * Gives Multi Shot, Split Flight and Thunder Fire effects to hits whose direct entity is
     * neither the player, an arrow, nor a detected gun projectile, once per projectile. Multi Shot
     * deals two extra derived hits at half the hurt amount each, Split Flight gains a stack, and
     * Thunder Fire works as on impact but takes the hurt amount as its base. Example: a 12-damage
     * hit with Multi Shot adds two hits of 6.
     */
    @SubscribeEvent
    public void onLivingHurt_TaczFallback(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        if (VoidGraspHandler.isVoidGraspDamage(event.getSource())) return;

        if (DamageSourceHelper.isCataclysmMaledictioSagittaDamage(event.getSource())) {
            return;
        }

        if (DamageSourceHelper.isVeldeVioDerivedDamage(event.getSource())) {
            return;
        }

        Entity directEntity = event.getSource().m_7640_();
        if (directEntity == null) return;

        if (TaczShooterHelper.isLikelyTaczProjectile(directEntity)) {
            return;
        }

        // A bow or crossbow arrow is no gun hit: its own impact handlers give its extras.
        if (directEntity instanceof AbstractArrow) return;

        if (directEntity instanceof Player) return;

        Entity sourceEntity = event.getSource().m_7639_();
        if (sourceEntity instanceof Player attackerPlayer && attackerPlayer.getPersistentData().m_128471_(TAG_MS_ACTIVE)) {
            return;
        }

        // The flag on the projectile makes this path run once per projectile even if it hurts
        // several times.
        if (directEntity instanceof Projectile proj) {
            if (proj.getPersistentData().m_128471_("veldevio:tacz_hurt_fallback")) {
                return;
            }
            proj.getPersistentData().m_128379_("veldevio:tacz_hurt_fallback", true);
        }

        Entity entity = event.getSource().m_7639_();
        if (!(entity instanceof Player)) return;
        Player player = (Player) entity;
        LivingEntity target = event.getEntity();

        ItemStack weapon = player.m_21205_();
        int multiShotLevel = EnchantmentHelper.m_44843_(VeldeVioMod.MULTI_SHOT.get(), weapon);
        if (multiShotLevel <= 0) {
            multiShotLevel = EnchantmentHelper.m_44843_(VeldeVioMod.MULTI_SHOT.get(), player.m_21206_());
        }
        if (multiShotLevel > 0) {
            float baseDamage = event.getAmount();
            net.minecraft.world.damagesource.DamageSource msSource = player.m_269291_().m_269075_(player);
            for (int i = 0; i < 2; i++) {
                float taczExtraDmg = baseDamage * 0.5F;
                DamageSourceHelper.deliverDerivedHurt(player, target, msSource, taczExtraDmg);
            }
            VeldeVioMod.LOGGER.debug("[多重射击-TACZ] 额外2发50%伤害, 基础: {}", baseDamage);
        }

        if (checkSplitFlight(player)) {
            SplitFlightEffect.addStack(player, SPLIT_FLIGHT_DURATION_TICKS);
            int stacks = SplitFlightEffect.getStacks(player);
            VeldeVioMod.LOGGER.debug("[分裂飞行-TACZ] 玩家 {} 叠加层数: {}/{}",
                    player.m_5446_().getString(), stacks, SplitFlightEffect.MAX_STACKS);
        }

        if (checkEnchantOnEitherHand(player, VeldeVioMod.THUNDER_FIRE_PRIME.get())) {
            if (player.m_217043_().m_188501_() < ThunderFirePrimeEnchantment.EXPLOSION_CHANCE) {
                if (directEntity.m_9236_() instanceof net.minecraft.server.level.ServerLevel) {
                    float projectileDamage = event.getAmount();
                    float explosionDamage = projectileDamage * ThunderFirePrimeEnchantment.EXPLOSION_DAMAGE_RATIO;
                    Vec3 pos = directEntity.m_20182_();
                    ThunderFireDamageAccumulator.Decision dec = ThunderFireDamageAccumulator.addDamage(player, explosionDamage, pos);
                    if (dec.shouldDeal()) {
                        if (dec.action == ThunderFireDamageAccumulator.Action.RELEASE) {
                            ThunderFireDamageAccumulator.doAccumulatedExplosion(player, dec.damage, dec.center);
                            ThunderFireDamageAccumulator.doImmediateExplosion(player, explosionDamage, pos);
                        } else {
                            ThunderFireDamageAccumulator.doImmediateExplosion(player, dec.damage, dec.center);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs first, even on canceled impacts, for multi-shot and split-flight children. Their entity
     * impact is always skipped and canceled; the owner and other players take nothing, and any
     * other living target receives damage directly as a derived hurt. Arrows use their base
     * damage, other projectiles 5, halved for multi-shot children: 2.0 becomes 1.0. Punch-through
     * children keep flying; others are discarded.
     */
    @SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.HIGHEST, receiveCanceled = true)
    public void onProjectileImpact_SilentChild(ProjectileImpactEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        HitResult hitResult = event.getRayTraceResult();
        if (!(hitResult instanceof EntityHitResult entityHit)) return;

        Entity entity = entityHit.m_82443_();
        if (!(entity instanceof LivingEntity target)) return;

        Projectile projectile = event.getProjectile();

        boolean isMultiShotChild = projectile.getPersistentData().m_128471_("veldevio:multi_shot_child");
        boolean isSplitFlightChild = projectile.getPersistentData().m_128471_("veldevio:split_flight_child");
        if (!isMultiShotChild && !isSplitFlightChild) return;

        Entity owner = projectile.m_19749_();
        if (target == owner) {
            event.setImpactResult(ProjectileImpactEvent.ImpactResult.SKIP_ENTITY);
            event.setCanceled(true);
            return;
        }

        if (target instanceof Player) {
            event.setImpactResult(ProjectileImpactEvent.ImpactResult.SKIP_ENTITY);
            event.setCanceled(true);
            return;
        }

        event.setImpactResult(ProjectileImpactEvent.ImpactResult.SKIP_ENTITY);
        event.setCanceled(true);

        float damage = 5.0f;
        if (projectile instanceof Arrow arrow) {
            damage = (float) arrow.m_36789_();
        }

        if (isMultiShotChild) {
            damage *= 0.5f;
        }

        // Clears the target's invulnerability window so children landing within a few ticks of the
        // main arrow each deal their damage.
        target.f_19802_ = 0;

        DamageSource damageSource = createProjectileDamageSource(projectile, owner);
        Player player = owner instanceof Player ownerPlayer ? ownerPlayer : null;
        DamageSourceHelper.deliverDerivedHurt(player, target, damageSource, damage);

        if (RangedProjectilePierceHelper.isPunchThroughProjectile(projectile)) {
            RangedProjectilePierceHelper.keepPiercingProjectileMovingForward(projectile);
        } else {
            projectile.m_146870_();
        }
    }

    /**
     * An arrow damage source for player-owned arrows; otherwise a projectile source credited to
     * the owner, or to the projectile itself when it has no owner.
     */
    private static DamageSource createProjectileDamageSource(Projectile projectile, Entity owner) {
        if (owner instanceof Player player && projectile instanceof AbstractArrow arrow) {
            return player.m_269291_().m_269418_(arrow, player);
        }
        if (owner != null) {
            return projectile.m_269291_().m_269390_(projectile, owner);
        }
        return projectile.m_269291_().m_269390_(projectile, projectile);
    }

    private static boolean isSplitOrMultiShotChild(Projectile projectile) {
        if (projectile == null) {
            return false;
        }
        CompoundTag data = projectile.getPersistentData();
        return data.m_128471_("veldevio:multi_shot_child")
                || data.m_128471_("veldevio:split_flight_child");
    }

    /**
     * Spawns a queued arrow only if its owner is still found in that level and not removed;
     * otherwise the entry is simply dropped. Position, crit, pierce, base damage and punch-through
     * come from the entry, and velocity is re-rolled in a cone around the stored one.
     */
    private static void spawnPendingSplitFlightArrow(PendingSplitFlightArrow pending, ServerLevel serverLevel) {
        Entity ownerEntity = serverLevel.m_8791_(pending.ownerId);
        if (!(ownerEntity instanceof Player player) || player.m_213877_()) {
            return;
        }

        Arrow extra = new Arrow(serverLevel, player);
        extra.m_6034_(pending.x, pending.y, pending.z);
        if (pending.crit) {
            extra.m_36762_(true);
        }
        extra.m_36767_((byte) pending.pierceLevel);
        extra.m_36781_(pending.baseDamage);
        extra.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
        extra.getPersistentData().m_128379_("veldevio:split_flight_child", true);
        extra.getPersistentData().m_128379_(TAG_PROJECTILE_LIFETIME, true);
        extra.getPersistentData().m_128356_(TAG_PROJECTILE_SPAWN_TIME, serverLevel.m_46467_());
        copyStoredProjectilePunchThrough(extra, pending);

        Vec3 velocity = randomConeVelocity(pending.velocity, player, SPLIT_FLIGHT_SPREAD_RADIUS);
        extra.m_20256_(velocity);
        serverLevel.m_7967_(extra);
    }

    /**
     * Deflects the direction by a point spread evenly over a disk of the given radius
     * perpendicular to it, then restores the original speed, at least 0.1. With radius 0.16 the
     * largest tilt is atan(0.16), about 9 degrees.
     */
    private static Vec3 randomConeVelocity(Vec3 sourceVelocity, Player player, double radius) {
        double speed = Math.max(sourceVelocity.m_82553_(), 0.1D);
        Vec3 forward = sourceVelocity.m_82556_() > 0.000001D
                ? sourceVelocity.m_82541_()
                : player.m_20154_().m_82541_();
        Vec3 side = forward.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
        if (side.m_82556_() <= 0.000001D) {
            side = new Vec3(1.0D, 0.0D, 0.0D);
        } else {
            side = side.m_82541_();
        }
        // Up is side crossed with forward, completing a perpendicular basis for the disk.
        Vec3 up = side.m_82537_(forward).m_82541_();
        double angle = player.m_217043_().m_188500_() * Math.PI * 2.0D;
        double distance = Math.sqrt(player.m_217043_().m_188500_()) * radius;
        Vec3 spread = side.m_82490_(Math.cos(angle) * distance)
                .m_82549_(up.m_82490_(Math.sin(angle) * distance));
        return forward.m_82549_(spread).m_82541_().m_82490_(speed);
    }

    /**
     * The source pierce level is copied first; punch-through data then comes from a live
     * punch-through source, or is computed fresh for the player when the source has none.
     */
    private static void copyOrApplyProjectilePunchThrough(AbstractArrow source, AbstractArrow target, Player player) {
        target.m_36767_(source.m_36796_());
        if (RangedProjectilePierceHelper.isPunchThroughProjectile(source)) {
            copyLiveProjectilePunchThrough(source, target);
        } else {
            applyVanillaProjectilePunchThrough(target, player);
        }
    }

    /**
     * Block pierce left is copied as at least 1, so a source that has used up its block pierces
     * still gives the child one.
     */
    private static void copyLiveProjectilePunchThrough(Entity source, Entity target) {
        CompoundTag sourceData = source.getPersistentData();
        CompoundTag targetData = target.getPersistentData();
        if (!sourceData.m_128471_(RangedProjectilePierceHelper.TAG_PROJECTILE_PUNCH_THROUGH)) {
            return;
        }
        targetData.m_128379_(RangedProjectilePierceHelper.TAG_PROJECTILE_PUNCH_THROUGH, true);
        targetData.m_128350_(
                RangedProjectilePierceHelper.TAG_PROJECTILE_PUNCH_METERS,
                sourceData.m_128457_(RangedProjectilePierceHelper.TAG_PROJECTILE_PUNCH_METERS)
        );
        targetData.m_128405_(
                RangedProjectilePierceHelper.TAG_PROJECTILE_BLOCK_PIERCE_LEFT,
                Math.max(1, sourceData.m_128451_(RangedProjectilePierceHelper.TAG_PROJECTILE_BLOCK_PIERCE_LEFT))
        );
    }

    /**
     * Same rules as copyLiveProjectilePunchThrough, taking the values stored in the queue entry.
     */
    private static void copyStoredProjectilePunchThrough(Entity target, PendingSplitFlightArrow pending) {
        if (!pending.punchThrough) {
            return;
        }
        CompoundTag targetData = target.getPersistentData();
        targetData.m_128379_(RangedProjectilePierceHelper.TAG_PROJECTILE_PUNCH_THROUGH, true);
        targetData.m_128350_(RangedProjectilePierceHelper.TAG_PROJECTILE_PUNCH_METERS, pending.punchMeters);
        targetData.m_128405_(
                RangedProjectilePierceHelper.TAG_PROJECTILE_BLOCK_PIERCE_LEFT,
                Math.max(1, pending.blockPierceLeft)
        );
    }

    /**
     * Snapshot of what a delayed Split Flight arrow needs: level, owner UUID so the owner is
     * looked up again at spawn time, source position and velocity, crit flag, pierce data, base
     * damage and the absolute game tick after which it may spawn.
     */
    private record PendingSplitFlightArrow(
            ServerLevel level,
            UUID ownerId,
            double x,
            double y,
            double z,
            Vec3 velocity,
            boolean crit,
            int pierceLevel,
            double baseDamage,
            boolean punchThrough,
            float punchMeters,
            int blockPierceLeft,
            long spawnTick
    ) {
        /**
         * Computes pierce and punch-through on a throwaway arrow that is never added to the world,
         * so the source arrow is left unchanged. Base damage is 13% of the source's, so 2.0
         * becomes 0.26. Negative delays count as 0.
         */
        static PendingSplitFlightArrow from(Arrow source, Player player, ServerLevel serverLevel, int delayTicks) {
            AbstractArrow probe = new Arrow(serverLevel, player);
            probe.m_36767_(source.m_36796_());
            if (RangedProjectilePierceHelper.isPunchThroughProjectile(source)) {
                copyLiveProjectilePunchThrough(source, probe);
            } else {
                applyVanillaProjectilePunchThrough(probe, player);
            }
            CompoundTag data = probe.getPersistentData();
            return new PendingSplitFlightArrow(
                    serverLevel,
                    player.m_20148_(),
                    source.m_20185_(),
                    source.m_20186_(),
                    source.m_20189_(),
                    source.m_20184_(),
                    source.m_36792_(),
                    probe.m_36796_() & 255,
                    source.m_36789_() * 0.13,
                    data.m_128471_(RangedProjectilePierceHelper.TAG_PROJECTILE_PUNCH_THROUGH),
                    data.m_128457_(RangedProjectilePierceHelper.TAG_PROJECTILE_PUNCH_METERS),
                    data.m_128451_(RangedProjectilePierceHelper.TAG_PROJECTILE_BLOCK_PIERCE_LEFT),
                    serverLevel.m_46467_() + Math.max(0, delayTicks)
            );
        }
    }

    /**
     * Public entry that hands a sweep straight to SwordWindPrimeHelper.
     */
    public static void performSwordWindSweep(Player player, float damage) {
        SwordWindPrimeHelper.performSwordWindSweep(player, damage);
    }

    /**
     * Finds the player behind a hit for Truth Whisper, ranged boosts and arrow true damage. A
     * player source counts for a vanilla player attack, a projectile, or any non-living direct
     * entity, but not when hitting through another living entity. With a non-player source, a gun
     * shooter is looked up on the source projectile, then on a non-player direct entity.
     */
    private static Player getAttackPlayer(DamageSource source) {
        if (DamageSourceHelper.isCataclysmMaledictioSagittaDamage(source)) {
            return null;
        }

        Entity direct = source.m_7640_();
        Entity entity = source.m_7639_();

        if (entity instanceof Player player) {
            if (DamageSourceHelper.isVanillaPlayerAttack(source)) {
                return player;
            }
            if (direct instanceof Projectile) {
                return player;
            }
            if (direct != null && !(direct instanceof LivingEntity)) {
                return player;
            }
            return null;
        }

        if (entity instanceof Projectile proj) {
            Player shooter = TaczShooterHelper.findPlayerShooter(proj);
            if (shooter != null) {
                return shooter;
            }
        }
        if (direct != null && !(direct instanceof Player)) {
            Player shooter = TaczShooterHelper.findPlayerShooter(direct);
            if (shooter != null) {
                return shooter;
            }
        }
        return null;
    }

    /**
     * Targets DamageOwnerHelper judges friendly to the attacker are left alone by the
     * player-attack handlers.
     */
    private static boolean shouldSkipVeldeVioPlayerTarget(Player attacker, LivingEntity target) {
        return DamageOwnerHelper.isFriendlyToPlayer(target, attacker);
    }

    /**
     * Its only effect: with Sword Wind Prime on shears in the main hand, direct hits on sheep deal
     * no damage.
     */
    @SubscribeEvent
    public void onLivingHurt_SwordWindPrime(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        if (VoidGraspHandler.isVoidGraspDamage(event.getSource())) return;

        if (DamageSourceHelper.isCataclysmMaledictioSagittaDamage(event.getSource())) {
            return;
        }

        if (DamageSourceHelper.isVeldeVioDerivedDamage(event.getSource())) {
            return;
        }

        if (event.getSource().m_7640_() instanceof Projectile) {
            return;
        }

        Entity entity = event.getSource().m_7639_();
        if (!(entity instanceof Player player)) return;

        if (player.getPersistentData().m_128471_(TAG_MS_ACTIVE)) return;

        if (player.m_21205_().m_41720_() instanceof ShearsItem &&
                EnchantmentHelper.m_44843_(VeldeVioMod.SWORD_WIND_PRIME.get(), player.m_21205_()) > 0) {
            if (event.getEntity() instanceof net.minecraft.world.entity.animal.Sheep) {
                event.setAmount(0.0F);
            }
        }
    }

    /**
     * Sweeps on every attack on a living target with Sword Wind Prime in the main hand, unless
     * that weapon also has Multi Strike, whose handler starts its own sweep behind a cooldown.
     */
    @SubscribeEvent
    public void onAttack_SwordWindPrime(AttackEntityEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!(event.getTarget() instanceof LivingEntity)) return;
        Player player = event.getEntity();

        int msLevel = EnchantmentHelper.m_44843_(VeldeVioMod.MULTI_STRIKE.get(), player.m_21205_());
        if (msLevel > 0) return;

        int swLevel = EnchantmentHelper.m_44843_(VeldeVioMod.SWORD_WIND_PRIME.get(), player.m_21205_());
        if (swLevel <= 0) return;

        double baseDamage = player.m_21133_(Attributes.f_22281_);
        SwordWindPrimeHelper.performSwordWindSweep(player, (float) baseDamage);
    }

    /**
     * Runs only on the client, where swings at empty air are reported, and asks the server for a
     * sweep by sending a packet.
     */
    @SubscribeEvent
    public void onLeftClickEmpty_SwordWindPrime(PlayerInteractEvent.LeftClickEmpty event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            Player player = event.getEntity();
            ItemStack weapon = player.m_21205_();
            if (EnchantmentHelper.m_44843_(VeldeVioMod.SWORD_WIND_PRIME.get(), weapon) > 0) {
                NetworkHandler.INSTANCE.sendToServer(new SwordWindPacket());
            }
        }
    }

    /**
     * Server side: a block left-click with Sword Wind Prime in the main hand sweeps using the
     * attack-damage attribute.
     */
    @SubscribeEvent
    public void onLeftClickBlock_SwordWindPrime(PlayerInteractEvent.LeftClickBlock event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        Player player = event.getEntity();
        int swLevel = EnchantmentHelper.m_44843_(VeldeVioMod.SWORD_WIND_PRIME.get(), player.m_21205_());
        if (swLevel <= 0) return;
        double baseDamage = player.m_21133_(Attributes.f_22281_);
        SwordWindPrimeHelper.performSwordWindSweep(player, (float) baseDamage);
    }

    /**
     * The checked item, when it carries Sword Wind Prime, stores a fluid under
     * "veldevio:stored_fluid" and "veldevio:fluid_amount". Sneak-clicking clears the store. With
     * at least 1000 stored, a source block of that fluid is placed on the clicked face if that
     * spot is air or replaceable, and 1000 is subtracted; every other stored case still cancels
     * the click. Without a store, clicking a block that holds fluid is canceled.
     */
    @SubscribeEvent
    public void onRightClickBlock_PlaceFluid(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().m_5776_()) return;

        ItemStack stack = event.getItemStack();
        if (!stack.m_150930_(Items.f_42446_)) return;

        int swLevel = EnchantmentHelper.m_44843_(VeldeVioMod.SWORD_WIND_PRIME.get(), stack);
        if (swLevel <= 0) return;

        // The client check above means this level is the server level, which the cast relies on.
        net.minecraft.server.level.ServerLevel level = (net.minecraft.server.level.ServerLevel) event.getLevel();
        net.minecraft.core.BlockPos clickedPos = event.getPos();
        net.minecraft.world.level.block.state.BlockState clickedState = level.m_8055_(clickedPos);

        CompoundTag tag = stack.m_41783_();
        boolean hasStored = tag != null && tag.m_128441_("veldevio:stored_fluid");

        if (hasStored && event.getEntity().m_6144_()) {
            tag.m_128473_("veldevio:stored_fluid");
            tag.m_128473_("veldevio:fluid_amount");
            event.setCanceled(true);
            return;
        }

        if (hasStored) {
            int storedAmount = tag.m_128451_("veldevio:fluid_amount");
            if (storedAmount >= 1000) {

                String fluidIdStr = tag.m_128461_("veldevio:stored_fluid");
                ResourceLocation fluidId = new ResourceLocation(fluidIdStr);
                net.minecraft.world.level.material.Fluid fluid = BuiltInRegistries.f_257020_.m_7745_(fluidId);
                if (fluid != null) {
                    net.minecraft.core.BlockPos targetPos = clickedPos.m_121945_(event.getFace());
                    net.minecraft.world.level.block.state.BlockState targetState = level.m_8055_(targetPos);
                    if (targetState.m_60795_() || targetState.m_247087_()) {

                        net.minecraft.world.level.material.FluidState sourceState = fluid.m_76145_();
                        // Flowing fluids are placed as their still source state; the false
                        // argument asks for a non-falling one.
                        if (fluid instanceof net.minecraft.world.level.material.FlowingFluid flowing) {
                            sourceState = flowing.m_76068_(false);
                        }
                        // Flag 3 notifies neighbours and sends the block change to clients.
                        level.m_7731_(targetPos, sourceState.m_76188_(), 3);

                        storedAmount -= 1000;
                        if (storedAmount <= 0) {
                            tag.m_128473_("veldevio:stored_fluid");
                            tag.m_128473_("veldevio:fluid_amount");
                        } else {
                            tag.m_128405_("veldevio:fluid_amount", storedAmount);
                        }
                        event.setCanceled(true);
                        return;
                    }
                }
            }

            event.setCanceled(true);
            return;
        }

        if (!clickedState.m_60819_().m_76178_()) {
            event.setCanceled(true);
        }
    }

    /**
     * Shows the stored fluid's id without its namespace and with underscores as spaces, and the
     * amount against a capacity of 100000 per Sword Wind level, minimum one level. Example:
     * "minecraft:lava" at level 2 shows "lava" and "/ 200000 mB".
     */
    @SubscribeEvent
    public void onTooltip_BucketFluid(net.minecraftforge.event.entity.player.ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (!stack.m_150930_(Items.f_42446_)) return;

        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_("veldevio:stored_fluid")) return;

        String fluidIdStr = tag.m_128461_("veldevio:stored_fluid");
        int storedAmount = tag.m_128451_("veldevio:fluid_amount");
        if (storedAmount <= 0) return;

        String displayName = fluidIdStr;
        int colonIdx = fluidIdStr.indexOf(':');
        if (colonIdx >= 0) {
            displayName = fluidIdStr.substring(colonIdx + 1).replace('_', ' ');
        }

        int swLevel = EnchantmentHelper.m_44843_(VeldeVioMod.SWORD_WIND_PRIME.get(), stack);
        int maxCapacity = Math.max(swLevel, 1) * 100000;

        event.getToolTip().add(Component.m_237113_(
                ChatFormatting.AQUA + "存储流体: " + ChatFormatting.WHITE + displayName));
        event.getToolTip().add(Component.m_237113_(
                ChatFormatting.AQUA + "流体量: " + ChatFormatting.WHITE + storedAmount + ChatFormatting.GRAY + " / " + ChatFormatting.WHITE + maxCapacity + " " + ChatFormatting.GRAY + "mB"));
    }

    /**
     * Server entry for a sweep requested outside the event bus, using the attack-damage attribute
     * as its base.
     */
    public static void handleSwordWindSweep(Player player) {
        if (player == null || player.m_9236_().m_5776_()) return;

        double baseDamage = player.m_21133_(Attributes.f_22281_);
        SwordWindPrimeHelper.performSwordWindSweep(player, (float) baseDamage);
    }

    /**
     * Right-clicking an item with Crippling Assault, unless BowCrossbowItemHelper lists it as
     * another use item, puts the item on cooldown, cancels its normal use and starts a dash along
     * the look direction through CripplingAssaultHelper. An item already on cooldown keeps its
     * normal use.
     */
    @SubscribeEvent
    public void onRightClick_CripplingAssault(net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickItem event) {
        if (event.getLevel().m_5776_()) return;

        Player player = event.getEntity();
        ItemStack stack = event.getItemStack();

        int level = EnchantmentHelper.m_44843_(VeldeVioMod.CRIPPLING_ASSAULT.get(), stack);
        if (level <= 0) return;

        if (BowCrossbowItemHelper.isKnownNonBowUseItem(stack)) return;

        if (player.m_36335_().m_41519_(stack.m_41720_())) return;

        player.m_36335_().m_41524_(stack.m_41720_(), CripplingAssaultEnchantment.COOLDOWN_TICKS);

        event.setCanceled(true);

        Vec3 dashDir = player.m_20154_().m_82541_();
        CripplingAssaultHelper.setSpinFlag(player, true);
        CripplingAssaultHelper.begin(player, dashDir, event.getHand());

        VeldeVioMod.LOGGER.debug("[致残突袭] 玩家 {} 发动冲刺 dir={}", player.m_5446_().getString(), dashDir);
    }


    /**
     * Advances any running dash every player tick at END; there is no client check, so it runs on
     * both sides.
     */
    @SubscribeEvent
    public void onPlayerTick_CripplingAssault(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        CripplingAssaultHelper.tick(event.player);
    }

    /**
     * Strips what helps a target survive Truth Whisper: the listed persistent-data keys, adaptive
     * memory read by reflection, one of a specific item from each hand, and three specific mob
     * effects.
     */
    public static void clearTruthAdaptation(LivingEntity target) {
        for (String key : new String[]{
                "l2compliance:adaptation",
                "l2compliance:adaptation_cooldown",
                "l2compliance:undying_cooldown",
                "l2compliance:undying",
                "apotheosis:sunder",
                "apotheosis:grievous",
                "sunder",
                "adaptation",
                "damage_resistance",
                "undying_cooldown"
        }) {
            target.getPersistentData().m_128473_(key);
        }

        clearL2HostilityAdaptiveData(target);

        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND}) {
            ItemStack stack = target.m_6844_(slot);
            // One item is taken from each matching hand stack, so a stack of several in one hand
            // loses just one.
            if (stack.m_150930_(Items.f_42747_)) {
                stack.m_41774_(1);
                VeldeVioMod.LOGGER.debug("[真理密语] 移除 {} 身上的不死图腾", target.m_5446_().getString());
            }
        }

        // Effects are collected first and removed afterwards, so the active-effect collection is
        // not changed while it is being iterated.
        java.util.List<MobEffectInstance> toRemoveEffects = new java.util.ArrayList<>();
        for (MobEffectInstance effect : target.m_21220_()) {
            MobEffect mobEffect = effect.m_19544_();
            if (mobEffect == MobEffects.f_19606_
                    || mobEffect == MobEffects.f_19617_
                    || mobEffect == MobEffects.f_19607_) {
                toRemoveEffects.add(effect);
            }
        }
        for (MobEffectInstance effect : toRemoveEffects) {
            target.m_21195_(effect.m_19544_());
        }
    }

    /**
     * Reaches a mob capability by reflection on the class named in the string; every failure,
     * including that class being absent, ends silently. The adaptive entry is read through getData
     * when that method exists, else from the private "data" map.
     */
    private static void clearL2HostilityAdaptiveData(LivingEntity target) {
        try {
            Class<?> capClass = Class.forName("dev.xkmc.l2hostility.content.capability.mob.MobTraitCap");
            Object holder = capClass.getField("HOLDER").get(null);
            Object cap = holder.getClass().getMethod("get", LivingEntity.class).invoke(holder, target);
            if (cap == null) {
                return;
            }

            Object adaptiveId = new ResourceLocation("l2hostility", "adaptive");
            Object adaptiveData = null;
            try {
                adaptiveData = capClass.getMethod("getData", ResourceLocation.class).invoke(cap, adaptiveId);
            } catch (NoSuchMethodException ignored) {
            }
            if (adaptiveData == null) {
                java.lang.reflect.Field dataField = capClass.getDeclaredField("data");
                dataField.setAccessible(true);
                Object dataMap = dataField.get(cap);
                if (dataMap instanceof Map<?, ?> map) {
                    adaptiveData = map.get(adaptiveId);
                }
            }
            if (adaptiveData == null) {
                return;
            }

            boolean changed = false;
            Object memory = getFieldValue(adaptiveData, "memory");
            // The "memory" collection and "adaption" map are cleared only when non-empty, so
            // changed stays false when there was nothing to clear.
            if (memory instanceof Collection<?> collection && !collection.isEmpty()) {
                collection.clear();
                changed = true;
            }

            Object adaption = getFieldValue(adaptiveData, "adaption");
            if (adaption instanceof Map<?, ?> map && !map.isEmpty()) {
                map.clear();
                changed = true;
            }

            if (changed) {
                // Syncs the capability to clients only after something was actually cleared.
                capClass.getMethod("syncToClient", LivingEntity.class).invoke(cap, target);
                VeldeVioMod.LOGGER.debug("[真理密语] 清除 {} 身上的莱特兰恶意适应记忆", target.m_5446_().getString());
            }
        } catch (ClassNotFoundException ignored) {
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
    }

    /**
     * Like findField, but makes the field accessible and returns its value, throwing
     * NoSuchFieldException when no class in the chain declares it.
     */
    private static Object getFieldValue(Object owner, String name) throws ReflectiveOperationException {
        Class<?> clazz = owner.getClass();
        while (clazz != null && clazz != Object.class) {
            try {
                java.lang.reflect.Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException ignored) {
                clazz = clazz.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static void clearAdaptation(LivingEntity target) {
        clearTruthAdaptation(target);
    }

    /**
     * True when either hand's item has Split Flight at any level.
     */
    private static boolean checkSplitFlight(Player player) {
        ItemStack mainHand = player.m_21205_();
        int level = EnchantmentHelper.m_44843_(VeldeVioMod.SPLIT_FLIGHT.get(), mainHand);
        if (level > 0) return true;
        level = EnchantmentHelper.m_44843_(VeldeVioMod.SPLIT_FLIGHT.get(), player.m_21206_());
        return level > 0;
    }

    /**
     * Multiplies hits for a player holding a ranged weapon in either hand, main hand first.
     * Factors from Serration, Heavy Caliber, Vile Acceleration as a penalty, Semi Rifle Cannonade,
     * Spectral Serration while invisible, and Primed Chamber on a gun's first bullet all multiply
     * together. Example: factors 1.3 and 0.9 give 1.17, so 10 damage becomes 11.7. Detected gun
     * projectiles are skipped.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onLivingHurt_RangedDamageBoosts(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        if (VoidGraspHandler.isVoidGraspDamage(event.getSource())) return;

        if (DamageSourceHelper.isVeldeVioDerivedDamage(event.getSource())) {
            return;
        }

        if (TaczShooterHelper.isLikelyTaczProjectile(event.getSource().m_7640_())) {
            return;
        }

        Player player = getAttackPlayer(event.getSource());
        if (player == null) return;
        LivingEntity target = event.getEntity();
        if (shouldSkipVeldeVioPlayerTarget(player, target)) return;

        ItemStack weapon = player.m_21205_();
        boolean isRanged = isRangedWeapon(weapon);
        if (!isRanged) {
            weapon = player.m_21206_();
            isRanged = isRangedWeapon(weapon);
        }
        if (!isRanged) return;

        boolean isTacz = isTaczWeapon(weapon);

        float originalDamage = event.getAmount();
        float totalMultiplier = 1.0F;

        int serrationLevel = PlayerEnchantmentHelper.getUsableEnchantmentLevel(player, VeldeVioMod.SERRATION.get());
        if (serrationLevel > 0) {
            totalMultiplier *= SerrationEnchantment.getDamageMultiplier(serrationLevel);
        }

        int caliberLevel = PlayerEnchantmentHelper.getUsableEnchantmentLevel(player, VeldeVioMod.HEAVY_CALIBER.get());
        if (caliberLevel > 0) {
            totalMultiplier *= HeavyCaliberEnchantment.getDamageMultiplier(caliberLevel);
            // The caliber's accuracy penalty is stored on the player, and removed on any ranged
            // hit without the enchantment.
            player.getPersistentData().m_128350_("veldevio:heavy_caliber_spread", HeavyCaliberEnchantment.getAccuracyPenalty(caliberLevel));
        } else {
            player.getPersistentData().m_128473_("veldevio:heavy_caliber_spread");
        }

        int vileLevel = PlayerEnchantmentHelper.getUsableEnchantmentLevel(player, VeldeVioMod.VILE_ACCELERATION.get());
        if (vileLevel > 0) {
            float penalty = VileAccelerationEnchantment.getDamagePenalty(vileLevel);
            totalMultiplier *= (1.0F - penalty);
        }

        int semiLevel = PlayerEnchantmentHelper.getUsableEnchantmentLevel(player, VeldeVioMod.SEMI_RIFLE_CANNONADE.get());
        if (semiLevel > 0) {
            totalMultiplier *= (1.0F + SemiRifleCannonadeEnchantment.getDamageBonus(semiLevel));
        }

        int spectralLevel = PlayerEnchantmentHelper.getUsableEnchantmentLevel(player, VeldeVioMod.SPECTRAL_SERRATION.get());
        if (spectralLevel > 0 && player.m_20145_()) {
            totalMultiplier *= (1.0F + SpectralSerrationEnchantment.getInvisibilityDamageBonus(spectralLevel));
        }

        int chamberLevel = PlayerEnchantmentHelper.getUsableEnchantmentLevel(player, VeldeVioMod.PRIMED_CHAMBER.get());
        if (chamberLevel > 0 && isTacz) {
            Entity direct = event.getSource().m_7640_();
            // First bullet means the "pc_first" tag from join time, or, failing that, a direct
            // entity whose class name suggests a gun bullet within 40 ticks of the shooter's
            // pending tick. Using it clears all these keys so only one hit gets the bonus.
            boolean pcFirst = direct != null && direct.getPersistentData().m_128471_("veldevio:pc_first");
            CompoundTag playerData = player.getPersistentData();
            long pendingTick = playerData.m_128454_("veldevio:pc_first_bullet_pending_tick");
            if (!pcFirst && direct != null && pendingTick > 0L && player.m_9236_().m_46467_() - pendingTick <= 40L) {
                String directClass = direct.getClass().getName().toLowerCase(java.util.Locale.ROOT);
                pcFirst = directClass.contains("tacz")
                        && (directClass.contains("bullet") || directClass.contains("projectile") || directClass.contains("ammo"));
            }
            if (pcFirst) {
                totalMultiplier *= PrimedChamberEnchantment.getFirstBulletDamageMultiplier(chamberLevel);

                if (direct != null) {
                    direct.getPersistentData().m_128473_("veldevio:pc_first");
                }
                playerData.m_128473_("veldevio:pc_first_bullet_fired");
                playerData.m_128473_("veldevio:pc_first_bullet_pending_tick");
            }
        }

        // The amount is left untouched when the product is within 0.001 of 1.
        if (Math.abs(totalMultiplier - 1.0F) > 0.001F) {
            event.setAmount(originalDamage * totalMultiplier);
        }
    }

    /**
     * After armour and other reductions, and only with both config switches on, adds a share of an
     * arrow hit as damage delivered through DamageSourceHelper.deliverBypassingHurt. It needs a
     * player whose non-gun ranged weapon carries a listed enchantment. Example: 8 final damage at
     * rate 0.25 adds 2. The added damage is derived, so its own damage event returns at the
     * derived check.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLivingDamage_EnchantedArrowTrueDamage(LivingDamageEvent event) {
        if (event.getEntity().m_9236_().m_5776_() || event.getAmount() <= 0.0F) {
            return;
        }
        if (!VeldeVioConfig.HIDDEN_DAMAGE_ENABLED.get()
                || !VeldeVioConfig.ARROW_ENCHANTED_HIDDEN_DAMAGE_ENABLED.get()) {
            return;
        }
        if (VoidGraspHandler.isVoidGraspDamage(event.getSource())
                || DamageSourceHelper.isVeldeVioDerivedDamage(event.getSource())
                || RangedProjectilePierceHelper.isFallbackActive(event.getEntity())) {
            return;
        }
        if (DamageSourceHelper.isCataclysmMaledictioSagittaDamage(event.getSource())) {
            return;
        }

        Entity direct = event.getSource().m_7640_();
        if (!(direct instanceof AbstractArrow)) {
            return;
        }

        Player player = getAttackPlayer(event.getSource());
        if (player == null || shouldSkipVeldeVioPlayerTarget(player, event.getEntity())) {
            return;
        }

        ItemStack weapon = getUsableRangedWeapon(player, false);
        if (weapon.m_41619_() || !hasAnyRangedVeldevioEnchantmentOnStack(weapon)) {
            return;
        }

        // A rate of 0 or less makes the bonus non-positive, which returns below without dealing
        // anything.
        float bypassDamage = event.getAmount()
                * VeldeVioConfig.ARROW_ENCHANTED_HIDDEN_DAMAGE_RATE.get().floatValue();
        if (bypassDamage <= 0.0F) {
            return;
        }

        DamageSourceHelper.deliverBypassingHurt(
                player,
                event.getEntity(),
                player.m_269291_().m_269075_(player),
                bypassDamage
        );
    }

    /**
     * For a player holding a ranged weapon and any listed ranged enchantment: 15% of crit events
     * force a 1.5 crit or multiply an existing crit by 1.5, and Vigilante Fervor can multiply an
     * existing crit by another 1.5. Example: an existing 1.5 crit upgraded twice becomes 3.375.
     */
    @SubscribeEvent
    public void onCriticalHit_RangedCrit(CriticalHitEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        Player player = event.getEntity();
        ItemStack weapon = player.m_21205_();

        if (!isRangedWeapon(weapon)) {
            weapon = player.m_21206_();
            if (!isRangedWeapon(weapon)) return;
        }

        if (!hasAnyRangedVeldevioEnchantment(player)) return;

        if (player.m_217043_().m_188501_() < RANGED_BASE_CRIT_CHANCE) {
            if (event.getDamageModifier() <= 1.0F) {
                event.setDamageModifier(1.5F);
                // Forge keeps a crit the vanilla rules did not make only when the event is allowed.
                event.setResult(Event.Result.ALLOW);
                VeldeVioMod.LOGGER.debug("[远程暴击] 玩家 {} 触发15%%基础暴击", player.m_5446_().getString());
            } else {
                upgradeCritTier(event, player);
            }
        }

        int fervorLevel = PlayerEnchantmentHelper.getUsableEnchantmentLevel(player, VeldeVioMod.VIGILANTE_FERVOR.get());
        // Fervor only upgrades a crit that already exists at this point, but sets the upgraded
        // flag on every successful roll.
        if (fervorLevel > 0 && player.m_217043_().m_188501_() < VigilanteFervorEnchantment.COMBO_CRIT_CHANCE) {
            if (event.getDamageModifier() > 1.0F) {
                upgradeCritTier(event, player);
            }
            player.getPersistentData().m_128379_(TAG_RANGED_CRIT_UPGRADED, true);
        }
    }

    /**
     * Multiplies the current modifier by 1.5 and sets the upgraded flag on the player.
     */
    private void upgradeCritTier(CriticalHitEvent event, Player player) {
        float current = event.getDamageModifier();
        float upgraded = current * 1.5F;
        event.setDamageModifier(upgraded);
        player.getPersistentData().m_128379_(TAG_RANGED_CRIT_UPGRADED, true);
        VeldeVioMod.LOGGER.debug("[远程暴击] 暴击等级提升! {} -> {}x",
                String.format("%.1f", current), String.format("%.1f", upgraded));
    }

    /**
     * While a player keeps using a bow-like or crossbow-like item that BowCrossbowItemHelper lets
     * auto-fire, the shot is released once hold time reaches the draw or charge time shortened by
     * the draw-speed multiplier, and use then restarts. Vanilla crossbows fire their loaded charge
     * through their own shooting call; other crossbows are released and fired if their stack
     * reports Charged.
     */
    @SubscribeEvent
    public void onPlayerTick_AutoFireRanged(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player == null || player.m_9236_().m_5776_()) return;

        if (!player.m_6117_()) return;

        ItemStack weapon = player.m_21211_();
        if (weapon.m_41619_()) return;

        if (!BowCrossbowItemHelper.canAutoFire(weapon)) return;

        boolean isBowLike = isBowWeapon(weapon);
        boolean isCrossbowLike = isCrossbowWeapon(weapon);
        if (!isBowLike && !isCrossbowLike) return;

        if (isCrossbowLike) {
            int duration = weapon.m_41720_().m_8105_(weapon);
            // Hold time is the item's use duration minus the use ticks remaining.
            int heldTicks = duration - player.m_21212_();
            float mult = com.veldevio.util.RangedDrawSpeedHelper.getDrawSpeedMultiplier(player);
            int chargeTime;
            if (weapon.m_41720_() instanceof net.minecraft.world.item.CrossbowItem) {
                chargeTime = com.veldevio.mixin.vanilla.CrossbowItemAccessor.getChargeDuration(weapon);
            } else {
                chargeTime = com.veldevio.util.RangedDrawSpeedHelper.getFullCrossbowChargeTicks(player, weapon, com.veldevio.util.RangedDrawSpeedHelper.CROSSBOW_FULL_CHARGE_TICKS);
            }
            int effectiveChargeTicks = com.veldevio.util.RangedDrawSpeedHelper.getEffectiveChargeTicks(chargeTime, mult);
            boolean isVanillaCrossbow = weapon.m_41720_() instanceof net.minecraft.world.item.CrossbowItem;
            // A vanilla crossbow that is already loaded fires at once, whatever the hold time.
            if (heldTicks >= effectiveChargeTicks || (isVanillaCrossbow && net.minecraft.world.item.CrossbowItem.m_40932_(weapon))) {
                if (isVanillaCrossbow) {

                    veldevio$fireVanillaCrossbowAndRestart(player, weapon, player.m_7655_(), chargeTime);
                } else {

                    InteractionHand hand = player.m_7655_();
                    veldevio$releaseCurrentUse(player, chargeTime);
                    veldevio$tryFireLoadedModdedCrossbow(player, hand);
                    if (!player.m_6117_() && BowCrossbowItemHelper.canAutoFire(player.m_21120_(hand))) {
                        player.m_6672_(hand);
                    }
                }
            }
        } else {

            int fullDrawTicks = com.veldevio.util.RangedDrawSpeedHelper.getFullDrawTicks(player, weapon);
            int duration = weapon.m_41720_().m_8105_(weapon);
            int heldTicks = duration - player.m_21212_();
            float mult = com.veldevio.util.RangedDrawSpeedHelper.getDrawSpeedMultiplier(player);
            int effectiveFullDrawTicks = com.veldevio.util.RangedDrawSpeedHelper.getEffectiveChargeTicks(fullDrawTicks, mult);
            if (heldTicks >= effectiveFullDrawTicks) {
                veldevio$fireAndRestart(player, fullDrawTicks);
            }
        }
    }

    /**
     * Releases, then restarts use in the same hand if the item now held there may still auto-fire.
     */
    private void veldevio$fireAndRestart(Player player, int requiredHeldTicks) {
        InteractionHand hand = player.m_7655_();
        veldevio$releaseCurrentUse(player, requiredHeldTicks);
        if (BowCrossbowItemHelper.canAutoFire(player.m_21120_(hand))) {
            player.m_6672_(hand);
        }
    }

    /**
     * The remaining ticks are adjusted and the next arrow marked before release, because releasing
     * is what makes the item fire.
     */
    private void veldevio$releaseCurrentUse(Player player, int requiredHeldTicks) {
        if (player == null || !player.m_6117_()) {
            return;
        }
        veldevio$adjustReleaseChargeTicks(player, requiredHeldTicks);
        RangedProjectilePierceHelper.markNextAutoArrow(player);
        player.m_21253_();
    }

    /**
     * Lowers the remaining use ticks so the item sees at least requiredHeldTicks of hold time at
     * release; it never raises them. Example: duration 72000 and 20 required give 71980; if only
     * 71950 remain, that value is kept.
     */
    private void veldevio$adjustReleaseChargeTicks(Player player, int requiredHeldTicks) {
        if (requiredHeldTicks <= 0) {
            return;
        }
        ItemStack using = player.m_21211_();
        if (using.m_41619_()) {
            return;
        }
        int duration = using.m_41720_().m_8105_(using);
        if (duration <= 0) {
            return;
        }
        com.veldevio.mixin.LivingEntityAccessor accessor = (com.veldevio.mixin.LivingEntityAccessor) player;
        int originalRemaining = accessor.ren_ying$getUseItemRemaining();
        // requiredHeldTicks is treated as at least 1, and the result never goes below 0.
        int adjustedRemaining = Math.max(0, duration - Math.max(1, requiredHeldTicks));
        if (adjustedRemaining < originalRemaining) {
            accessor.ren_ying$setUseItemRemaining(adjustedRemaining);
        }
    }

    /**
     * Fires a modded crossbow by invoking its item use again when its tag says Charged; otherwise
     * nothing happens.
     */
    private void veldevio$tryFireLoadedModdedCrossbow(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_() || !stack.m_41784_().m_128471_("Charged")) {
            return;
        }
        RangedProjectilePierceHelper.markNextAutoArrow(player);
        stack.m_41720_().m_7203_(player.m_9236_(), player, hand);
    }

    /**
     * Releasing loads a vanilla crossbow; if it is then charged it is shot at once and use
     * restarts, and if not, use restarts directly when auto-fire is allowed.
     */
    private void veldevio$fireVanillaCrossbowAndRestart(Player player, ItemStack weapon, InteractionHand hand, int chargeTime) {
        RangedProjectilePierceHelper.markNextAutoArrow(player);
        veldevio$adjustReleaseChargeTicks(player, chargeTime);
        player.m_21253_();
        if (net.minecraft.world.item.CrossbowItem.m_40932_(weapon)) {
            veldevio$shootChargedCrossbowAndRestart(player, weapon, hand);
        } else if (BowCrossbowItemHelper.canAutoFire(player.m_21120_(hand))) {
            player.m_6672_(hand);
        }
    }

    /**
     * Shoots the loaded charge at speed 3.15 and inaccuracy 1.0, marks the crossbow uncharged, and
     * starts loading again only if the player has a projectile to load.
     */
    private void veldevio$shootChargedCrossbowAndRestart(Player player, ItemStack weapon, InteractionHand hand) {
        RangedProjectilePierceHelper.markNextAutoArrow(player);
        net.minecraft.world.item.CrossbowItem.m_40887_(
                player.m_9236_(),
                player,
                hand,
                weapon,
                3.15F,
                1.0F
        );
        net.minecraft.world.item.CrossbowItem.m_40884_(weapon, false);
        if (!player.m_6298_(weapon).m_41619_() && BowCrossbowItemHelper.canAutoFire(player.m_21120_(hand))) {
            player.m_6672_(hand);
        }
    }

    /**
     * Loki Invisibility on a helmet: after sneaking long enough while visible, the player pays the
     * XP-level cost and gets the checked effect with particles and icon hidden, plus an expiry
     * time; without enough levels the count just resets. While invisible, the invisible flag stays
     * on and nearby mobs forget the player. When it ends, the expiry is removed and the flag
     * cleared unless the effect is still active.
     */
    @SubscribeEvent
    public void onPlayerTick_LokiInvisibility(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player == null || player.m_9236_().m_5776_()) return;
        if (!(player instanceof ServerPlayer)) return;

        ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
        int lokiLevel = PlayerEnchantmentHelper.isEnchantDisabled(helmet)
                ? 0
                : EnchantmentHelper.m_44843_(VeldeVioMod.LOKI_INVISIBILITY.get(), helmet);
        if (lokiLevel <= 0) return;

        CompoundTag lokiData = player.getPersistentData();
        int holdTicks = lokiData.m_128451_("veldevio:loki_hold_ticks");
        boolean alreadyInvis = isLokiInvisible(player);

        // The count only grows while sneaking and not yet invisible; any other tick resets it, so
        // the hold must be unbroken. Example: with a required hold of 40, the 40th straight
        // sneaking tick activates.
        if (player.m_6144_() && !alreadyInvis) {
            holdTicks++;
            if (holdTicks >= LokiInvisibilityEnchantment.ACTIVATE_HOLD_TICKS) {
                if (player.f_36079_ >= LokiInvisibilityEnchantment.XP_COST) {
                    player.m_6756_(-LokiInvisibilityEnchantment.XP_COST);
                    int duration = LokiInvisibilityEnchantment.getDurationTicks(lokiLevel);
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, duration, 0, false, false, false));
                    player.getPersistentData().m_128356_("veldevio:loki_invisible_until", player.m_9236_().m_46467_() + duration);
                    player.m_6842_(true);
                    VeldeVioMod.LOGGER.debug("[隐身] 玩家 {} 激活 Loki 隐身 Lv{} 持续 {}tick",
                            player.m_5446_().getString(), lokiLevel, duration);
                    holdTicks = 0;
                } else {
                    holdTicks = 0;
                }
            }
        } else {
            holdTicks = 0;
        }
        lokiData.m_128405_("veldevio:loki_hold_ticks", holdTicks);

        // Re-checked after activation, so the tick that activates already applies the flag and
        // clears mob targets.
        if (isLokiInvisible(player)) {
            player.m_6842_(true);
            clearNearbyMobTargets(player);
        } else {
            if (!player.m_21023_(MobEffects.f_19609_)) {
                player.m_6842_(false);
            }
            player.getPersistentData().m_128473_("veldevio:loki_invisible_until");
        }
    }

    /**
     * Mobs cannot pick an invisible Loki player as a new target; no client check is made.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLivingChangeTarget_LokiInvisibility(LivingChangeTargetEvent event) {
        if (!(event.getNewTarget() instanceof Player player)) return;
        if (isLokiInvisible(player)) {
            event.setNewTarget(null);
        }
    }

    /**
     * Receives canceled attacks too. An attacking mob drops its target, but the attack itself is
     * not canceled.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public void onLivingAttack_LokiInvisibility(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (!isLokiInvisible(player)) return;
        net.minecraft.world.entity.Entity attacker = event.getSource().m_7639_();
        if (attacker instanceof net.minecraft.world.entity.Mob mob) {
            mob.m_6710_(null);
        }
    }

    /**
     * Both must hold: the stored expiry has not passed and the effect is active. A missing expiry
     * reads as 0, which any later game time has passed.
     */
    public static boolean isLokiInvisible(Player player) {
        if (player == null) return false;
        long until = player.getPersistentData().m_128454_("veldevio:loki_invisible_until");
        return until >= player.m_9236_().m_46467_() && player.m_21023_(MobEffects.f_19609_);
    }

    /**
     * Clears the attack target and the last-hurt-by memory of every mob within 64 blocks of the
     * player's box that points at this player.
     */
    private static void clearNearbyMobTargets(Player player) {
        AABB box = player.m_20191_().m_82400_(64.0D);
        for (net.minecraft.world.entity.Mob mob : player.m_9236_().m_45976_(net.minecraft.world.entity.Mob.class, box)) {
            if (mob.m_5448_() == player) {
                mob.m_6710_(null);
            }
            if (mob.m_21188_() == player) {
                mob.m_6703_(null);
            }
        }
    }

    /**
     * Brackets each player tick: at START, on the server, Abundant Munitions handling runs and the
     * gun fire-rate context is set to this player when either hand holds a gun, or cleared
     * otherwise; at END it is always cleared.
     */
    @SubscribeEvent
    public void onPlayerTick_TaczContext(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.START) {
            Player player = event.player;
            if (player == null || player.m_9236_().m_5776_()) return;
            TaczRangedEnchantmentHelper.handleAbundantMunitionsShift(player);
            ItemStack main = player.m_21205_();
            ItemStack off = player.m_21206_();
            if (isTaczWeapon(main) || isTaczWeapon(off)) {
                TaczFireRateContext.setCurrentPlayer(player);
            } else {
                TaczFireRateContext.setCurrentPlayer(null);
            }
        } else {
            TaczFireRateContext.clearPlayer();
        }
    }

    /**
     * Ranged means bow-like, crossbow-like, or an item class whose lower-cased name contains a
     * gun-mod marker and a weapon word such as "gun" or "rifle".
     */
    private static boolean isRangedWeapon(ItemStack stack) {
        if (stack.m_41619_()) return false;
        if (isBowWeapon(stack) || isCrossbowWeapon(stack)) return true;
        Item item = stack.m_41720_();
        String className = item.getClass().getName().toLowerCase();
        if ((className.contains("tacz") || className.contains("tac_z")) &&
                (className.contains("gun") || className.contains("weapon") || className.contains("rifle") ||
                        className.contains("pistol") || className.contains("shotgun") || className.contains("smg"))) {
            return true;
        }
        return false;
    }

    private static boolean isBowWeapon(ItemStack stack) {
        return BowCrossbowItemHelper.isBowWeapon(stack);
    }

    private static boolean isCrossbowWeapon(ItemStack stack) {
        return BowCrossbowItemHelper.isCrossbowWeapon(stack);
    }

    /**
     * True for any item class whose lower-cased name contains "tacz" or "tac_z".
     */
    private static boolean isTaczWeapon(ItemStack stack) {
        if (stack.m_41619_()) return false;
        String className = stack.m_41720_().getClass().getName().toLowerCase();
        return className.contains("tacz") || className.contains("tac_z");
    }

    /**
     * True if any listed enchantment is usable wherever PlayerEnchantmentHelper looks on the
     * player.
     */
    private static boolean hasAnyRangedVeldevioEnchantment(Player player) {
        net.minecraft.world.item.enchantment.Enchantment[] rangedEnchants = {
                VeldeVioMod.VILE_ACCELERATION.get(),
                VeldeVioMod.SPEED_TRIGGER.get(),
                VeldeVioMod.VIGILANTE_FERVOR.get(),
                VeldeVioMod.PRIMED_SHRED.get(),
                VeldeVioMod.METAL_AUGER.get(),
                VeldeVioMod.SERRATION.get(),
                VeldeVioMod.HEAVY_CALIBER.get(),
                VeldeVioMod.SEMI_RIFLE_CANNONADE.get(),
                VeldeVioMod.SPECTRAL_SERRATION.get(),
                VeldeVioMod.LOKI_INVISIBILITY.get(),
                VeldeVioMod.PRIMED_MAGAZINE_WARP.get(),
                VeldeVioMod.PRIMED_FAST_HANDS.get(),
                VeldeVioMod.PRIMED_CHAMBER.get(),
                VeldeVioMod.ABUNDANT_MUNITIONS.get(),
                VeldeVioMod.PRIMARY_CROSSHAIR.get(),
                VeldeVioMod.BOW_CROSSBOW_AUTO_FIRE.get(),
                VeldeVioMod.DAEDALUS_STORMBOW.get(),
                VeldeVioMod.THUNDER_FIRE_PRIME.get(),
                VeldeVioMod.MULTI_SHOT.get(),
                VeldeVioMod.SPLIT_FLIGHT.get()
        };
        for (net.minecraft.world.item.enchantment.Enchantment ench : rangedEnchants) {
            if (PlayerEnchantmentHelper.hasUsableEnchantment(player, ench)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Main hand first, then off hand; with allowTacz false, gun items are skipped, and the empty
     * stack means neither hand qualifies.
     */
    private static ItemStack getUsableRangedWeapon(Player player, boolean allowTacz) {
        ItemStack main = player.m_21205_();
        if (isRangedWeapon(main) && (allowTacz || !isTaczWeapon(main))) {
            return main;
        }
        ItemStack off = player.m_21206_();
        if (isRangedWeapon(off) && (allowTacz || !isTaczWeapon(off))) {
            return off;
        }
        return ItemStack.f_41583_;
    }

    /**
     * For one stack: gun items defer to TaczRangedEnchantmentHelper, and other items need a listed
     * enchantment at a positive level. This list leaves out five entries of the player-wide one,
     * Loki Invisibility among them.
     */
    private static boolean hasAnyRangedVeldevioEnchantmentOnStack(ItemStack stack) {
        if (stack.m_41619_() || isEnchantDisabled(stack)) {
            return false;
        }

        if (isTaczWeapon(stack)) {
            return TaczRangedEnchantmentHelper.hasAnyRelevantTaczEnchantment(stack);
        }

        net.minecraft.world.item.enchantment.Enchantment[] rangedEnchants = {
                VeldeVioMod.VILE_ACCELERATION.get(),
                VeldeVioMod.SPEED_TRIGGER.get(),
                VeldeVioMod.VIGILANTE_FERVOR.get(),
                VeldeVioMod.PRIMED_SHRED.get(),
                VeldeVioMod.METAL_AUGER.get(),
                VeldeVioMod.SERRATION.get(),
                VeldeVioMod.HEAVY_CALIBER.get(),
                VeldeVioMod.SEMI_RIFLE_CANNONADE.get(),
                VeldeVioMod.SPECTRAL_SERRATION.get(),
                VeldeVioMod.PRIMED_CHAMBER.get(),
                VeldeVioMod.BOW_CROSSBOW_AUTO_FIRE.get(),
                VeldeVioMod.DAEDALUS_STORMBOW.get(),
                VeldeVioMod.THUNDER_FIRE_PRIME.get(),
                VeldeVioMod.MULTI_SHOT.get(),
                VeldeVioMod.SPLIT_FLIGHT.get()
        };
        for (net.minecraft.world.item.enchantment.Enchantment ench : rangedEnchants) {
            if (EnchantmentHelper.m_44843_(ench, stack) > 0) {
                return true;
            }
        }
        return false;
    }
}
