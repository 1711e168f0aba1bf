/*
 * Computes crit chance for VeldeVio enchantments on top of a crit-chance attribute supplied by
 * another mod. VeldeVio's share is mirrored into that attribute as a modifier under a fixed UUID,
 * so it shows in the attribute. getExternalCritChance subtracts that modifier back out, so the
 * calculations see only what other sources contribute. When the external chance is effectively
 * zero, a fallback base of 0.15 stands in, and values at or below 0.0001 count as zero throughout.
 */
package com.veldevio.util;

import com.veldevio.VeldeVioMod;
import com.veldevio.effect.ComboTracker;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.ForgeRegistries;

public final class VeldeVioCritAttributeHelper {
    /**
     * Fallback base used when the external attribute is effectively zero.
     */
    public static final float VELDEVIO_BASE_CRIT_CHANCE = 0.15F;

    /**
     * Fixed identifier for this class's own modifier, so it can be found, subtracted and replaced.
     */
    private static final UUID VELDEVIO_CRIT_CHANCE_UUID =
            UUID.fromString("6fdaf3c9-5cb1-4a51-bdb6-2d3e2f10d6b9");

    /**
     * Candidate attribute ids, tried in order; the first one that is registered and present on the
     * player is used.
     */
    private static final ResourceLocation[] CRIT_CHANCE_ATTRIBUTES = {
            new ResourceLocation("attributeslib", "crit_chance"),
            new ResourceLocation("apothic_attributes", "crit_chance"),
            new ResourceLocation("apotheosis", "crit_chance")
    };

    private VeldeVioCritAttributeHelper() {
    }

    /**
     * Does nothing if no crit attribute is found. The old modifier is removed first, so at most
     * one copy with this UUID is applied. A new one is added only above 0.0001, so a zero result
     * leaves no VeldeVio modifier on the attribute.
     */
    public static void syncCritChanceAttribute(Player player) {
        if (player == null) {
            return;
        }

        AttributeInstance instance = getCritChanceInstance(player);
        if (instance == null) {
            return;
        }

        AttributeModifier existing = instance.m_22111_(VELDEVIO_CRIT_CHANCE_UUID);
        if (existing != null) {
            instance.m_22120_(VELDEVIO_CRIT_CHANCE_UUID);
        }

        double amount = computeVeldevioVisibleCritChance(player);
        if (amount > 0.0001D) {
            instance.m_22118_(new AttributeModifier(
                    VELDEVIO_CRIT_CHANCE_UUID,
                    "VeldeVio visible crit chance",
                    amount,
                    AttributeModifier.Operation.ADDITION
            ));
        }
    }

    /**
     * Takes the attribute's total value minus this class's own modifier amount, floored at zero. A
     * missing attribute or a null player gives 0.
     */
    public static double getExternalCritChance(Player player) {
        AttributeInstance instance = getCritChanceInstance(player);
        if (instance == null) {
            return 0.0D;
        }

        double value = instance.m_22135_();
        AttributeModifier own = instance.m_22111_(VELDEVIO_CRIT_CHANCE_UUID);
        if (own != null) {
            value -= own.m_22218_();
        }
        return Math.max(0.0D, value);
    }

    public static float getMeleeCritChance(Player player) {
        return getMeleeCritChance(player, true, true, true);
    }

    /**
     * The flags switch off the Lethal Strike bonus, the Rush combo bonus and the 0.15 fallback.
     * Example with external chance 0, Lethal Strike usable, Rush in hand and combo multiplier 2:
     * base 0.15, plus 0.15 × 1.5 = 0.225, plus 2 × 0.4 = 0.8, for a total of 1.175.
     */
    public static float getMeleeCritChance(Player player,
                                           boolean includeLethal,
                                           boolean includeRush,
                                           boolean useFallbackBase) {
        float base = (float) getExternalCritChance(player);
        if (useFallbackBase && base <= 0.0001F && hasAnyVeldevioCritSource(player)) {
            base = VELDEVIO_BASE_CRIT_CHANCE;
        }

        float total = base;
        if (includeLethal
                && PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.LETHAL_STRIKE.get())) {
            total += base * 1.5F;
        }
        if (includeRush
                && PlayerEnchantmentHelper.hasUsableHandEnchantment(player, VeldeVioMod.RUSH.get())) {
            total += ComboTracker.getComboMultiplier(player) * 0.4F;
        }
        return Math.max(0.0F, total);
    }

    /**
     * Applies the 0.15 fallback whenever the external chance is near zero, even with no VeldeVio
     * source, and adds a flat 1.5. The other bonuses match getMeleeCritChance with all flags on.
     * Example: external 0.2 with Lethal Strike gives 0.2 + 1.5 + 0.3 = 2.0.
     */
    public static float getCripplingAssaultCritChance(Player player) {
        float base = (float) getExternalCritChance(player);
        if (base <= 0.0001F) {
            base = VELDEVIO_BASE_CRIT_CHANCE;
        }

        float total = base + 1.5F;
        if (PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.LETHAL_STRIKE.get())) {
            total += base * 1.5F;
        }
        if (PlayerEnchantmentHelper.hasUsableHandEnchantment(player, VeldeVioMod.RUSH.get())) {
            total += ComboTracker.getComboMultiplier(player) * 0.4F;
        }
        return Math.max(0.0F, total);
    }

    /**
     * Produces the amount written as the visible modifier. An existing external chance is not
     * added again: external 0.2 with Lethal Strike adds only 0.3, so the attribute reads 0.5. With
     * external 0 it adds 0.15 + 0.225 = 0.375. A ranged enchantment alone with no external chance
     * lifts the result to at least 0.15.
     */
    private static double computeVeldevioVisibleCritChance(Player player) {
        double external = getExternalCritChance(player);
        float veldevioBase = hasAnyVeldevioCritSource(player) && external <= 0.0001D ? VELDEVIO_BASE_CRIT_CHANCE : 0.0F;

        float total = veldevioBase;
        if (PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.LETHAL_STRIKE.get())) {
            float baseForLethal = external > 0.0001D ? (float) external : VELDEVIO_BASE_CRIT_CHANCE;
            total += baseForLethal * 1.5F;
        }
        if (PlayerEnchantmentHelper.hasUsableHandEnchantment(player, VeldeVioMod.RUSH.get())) {
            total += ComboTracker.getComboMultiplier(player) * 0.4F;
        }
        if (hasAnyRangedVeldevioEnchantment(player) && external <= 0.0001D) {
            total = Math.max(total, VELDEVIO_BASE_CRIT_CHANCE);
        }
        return Math.max(0.0F, total);
    }

    /**
     * True if Lethal Strike is usable anywhere, Rush is usable in hand, or any listed ranged
     * enchantment is usable.
     */
    private static boolean hasAnyVeldevioCritSource(Player player) {
        return PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.LETHAL_STRIKE.get())
                || PlayerEnchantmentHelper.hasUsableHandEnchantment(player, VeldeVioMod.RUSH.get())
                || hasAnyRangedVeldevioEnchantment(player);
    }

    private static boolean hasAnyRangedVeldevioEnchantment(Player player) {
        return PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.VILE_ACCELERATION.get())
                || PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.SPEED_TRIGGER.get())
                || PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.VIGILANTE_FERVOR.get())
                || PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.PRIMED_SHRED.get())
                || PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.SERRATION.get())
                || PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.HEAVY_CALIBER.get())
                || PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.SEMI_RIFLE_CANNONADE.get())
                || PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.SPECTRAL_SERRATION.get())
                || PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.LOKI_INVISIBILITY.get())
                || PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.PRIMED_MAGAZINE_WARP.get())
                || PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.PRIMED_FAST_HANDS.get())
                || PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.PRIMED_CHAMBER.get())
                || PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.ABUNDANT_MUNITIONS.get())
                || PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.PRIMARY_CROSSHAIR.get())
                || PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.BOW_CROSSBOW_AUTO_FIRE.get())
                || PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.DAEDALUS_STORMBOW.get())
                || PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.THUNDER_FIRE_PRIME.get())
                || PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.MULTI_SHOT.get())
                || PlayerEnchantmentHelper.hasUsableEnchantment(player, VeldeVioMod.SPLIT_FLIGHT.get());
    }

    /**
     * A null player, or no candidate attribute on the player, gives null, which callers treat as
     * no external crit chance.
     */
    private static AttributeInstance getCritChanceInstance(Player player) {
        if (player == null) {
            return null;
        }

        for (ResourceLocation id : CRIT_CHANCE_ATTRIBUTES) {
            Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(id);
            if (attribute == null) {
                continue;
            }
            AttributeInstance instance = player.m_21051_(attribute);
            if (instance != null) {
                return instance;
            }
        }
        return null;
    }
}
