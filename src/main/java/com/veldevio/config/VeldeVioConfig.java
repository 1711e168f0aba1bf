/*
 * Declares the mod's Forge configuration spec and exposes each option as a static handle that
 * other code reads at runtime. One static initializer builds every option through a single
 * ForgeConfigSpec.Builder. It groups the options into five named sections by pairing push and pop
 * calls, then freezes the result into SPEC. Forge fills the handles from the config file once SPEC
 * is registered. A helper turns the chosen health basis into a non-negative number for a given
 * target.
 */
package com.veldevio.config;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.ForgeConfigSpec;

public class VeldeVioConfig {

    /**
     * Holds the finished spec. It is assigned at the end of the static block, so it contains every
     * option defined above it.
     */
    public static final ForgeConfigSpec SPEC;

    // === Enchantment Restriction Settings ===
    public static final ForgeConfigSpec.BooleanValue RESTRICT_ENCHANTING_TABLE;
    public static final ForgeConfigSpec.BooleanValue RESTRICT_LOOT_TABLES;
    public static final ForgeConfigSpec.BooleanValue RESTRICT_APOTHEOSIS_TOMES;

    // === Saturation Store Settings ===
    public static final ForgeConfigSpec.IntValue MAX_SATURATION_BARS;

    // === Saturation Attack Settings ===
    public static final ForgeConfigSpec.IntValue SAT_ATTACK_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.DoubleValue SAT_ATTACK_BONUS_RATE;

    // === MultiStrike HP Bonus ===
    public static final ForgeConfigSpec.DoubleValue MULTI_STRIKE_HP_BONUS;

    // === Hidden Damage Settings ===
    public static final ForgeConfigSpec.BooleanValue HIDDEN_DAMAGE_ENABLED;
    /**
     * Stored in the config file as the constant's name. getHiddenDamageHealthBasis reads it on
     * every call rather than caching it.
     */
    public static final ForgeConfigSpec.EnumValue<HiddenDamageHealthBasis> HIDDEN_DAMAGE_HEALTH_BASIS;

    /**
     * The TACZ switch and the master switch HIDDEN_DAMAGE_ENABLED are separate values in the file,
     * and neither one changes the other.
     */
    public static final ForgeConfigSpec.BooleanValue TACZ_ENCHANTED_HIDDEN_DAMAGE_ENABLED;
    public static final ForgeConfigSpec.DoubleValue TACZ_ENCHANTED_HIDDEN_DAMAGE_RATE;
    public static final ForgeConfigSpec.DoubleValue TACZ_SNIPER_HIDDEN_DAMAGE_RATE;
    public static final ForgeConfigSpec.BooleanValue ARROW_ENCHANTED_HIDDEN_DAMAGE_ENABLED;
    public static final ForgeConfigSpec.DoubleValue ARROW_ENCHANTED_HIDDEN_DAMAGE_RATE;

    public static final ForgeConfigSpec.BooleanValue SEMI_RIFLE_CANNONADE_HIDDEN_DAMAGE_ENABLED;
    public static final ForgeConfigSpec.DoubleValue SEMI_RIFLE_CANNONADE_MAX_HEALTH_RATE;
    public static final ForgeConfigSpec.DoubleValue SEMI_RIFLE_CANNONADE_SHOTGUN_MAX_HEALTH_RATE;
    public static final ForgeConfigSpec.DoubleValue SEMI_RIFLE_CANNONADE_SNIPER_MAX_HEALTH_RATE;
    public static final ForgeConfigSpec.DoubleValue SEMI_RIFLE_CANNONADE_HEALTH_BONUS_STEP;
    public static final ForgeConfigSpec.DoubleValue SEMI_RIFLE_CANNONADE_HEALTH_BONUS_PER_STEP;
    public static final ForgeConfigSpec.DoubleValue SEMI_RIFLE_CANNONADE_HEALTH_BONUS_CAP;
    public static final ForgeConfigSpec.DoubleValue SEMI_RIFLE_CANNONADE_SHOTGUN_HEALTH_BONUS_CAP;
    public static final ForgeConfigSpec.DoubleValue SEMI_RIFLE_CANNONADE_SNIPER_HEALTH_BONUS_CAP;
    public static final ForgeConfigSpec.IntValue SEMI_RIFLE_CANNONADE_SHOTGUN_MAX_PELLETS;

    public static final ForgeConfigSpec.BooleanValue PRIMED_CHAMBER_HIDDEN_DAMAGE_ENABLED;
    public static final ForgeConfigSpec.DoubleValue PRIMED_CHAMBER_SNIPER_HEALTH_STEP;
    public static final ForgeConfigSpec.DoubleValue PRIMED_CHAMBER_SNIPER_DAMAGE_PER_STEP;
    public static final ForgeConfigSpec.DoubleValue PRIMED_CHAMBER_SNIPER_DAMAGE_CAP;

    /**
     * Selects which figure getHiddenDamageHealthBasis returns. Only CURRENT_HEALTH has its own
     * branch there, so MAX_HEALTH, and any constant added later, takes the m_21233_ path.
     */
    public enum HiddenDamageHealthBasis {
        CURRENT_HEALTH,
        MAX_HEALTH
    }

    static {
        // One builder serves every section, so push and pop calls must stay balanced. An unmatched
        // push would nest every later option under that section's path and change its key in the
        // file.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // === Enchantment Restriction ===
        builder.push("enchantment_restriction");

        // The key resolves to enchantment_restriction.restrictEnchantingTable because it is
        // defined between that section's push and pop.
        RESTRICT_ENCHANTING_TABLE = builder
                .comment("Whether to prevent veldevio enchantments from being directly applied at enchanting tables.",
                        "When true, canApplyAtEnchantingTable() returns false for all veldevio enchantments.",
                        "This also blocks Apotheosis and other mod enchanting tables.",
                        "Default: true")
                .define("restrictEnchantingTable", true);

        RESTRICT_LOOT_TABLES = builder
                .comment("Whether to prevent veldevio enchantment books and enchanted loot from spawning in loot tables (chests, etc.).",
                        "When true, loot items that contain veldevio enchantments will be stripped before they are given to players.",
                        "Default: true")
                .define("restrictLootTables", true);

        RESTRICT_APOTHEOSIS_TOMES = builder
                .comment("Whether to prevent veldevio enchantments from appearing in Apotheosis tomes.",
                        "When true, veldevio enchantments will be removed from Apotheosis tome items.",
                        "This affects all Apotheosis tome types (weapon, armor, bow, fishing, etc.).",
                        "Default: true")
                .define("restrictApotheosisTomes", true);

        // Closes enchantment_restriction so the next push opens a sibling section at the top level
        // rather than a nested one.
        builder.pop();

        // === Saturation Store ===
        builder.push("saturation_store");

        // Forge validates this value against the 1 and 10000 passed to defineInRange, not against
        // any range written in the description text.
        MAX_SATURATION_BARS = builder
                .comment("Maximum number of saturation bars that can be stored (each bar = 20 hunger/saturation points).",
                        "Default: 20, Range: 1-100")
                .defineInRange("maxSaturationBars", 20, 1, 10000);

        builder.pop();

        // === Saturation Attack ===
        builder.push("saturation_combat");

        // This option lives under the saturation_combat key in the file. The lower bound keeps the
        // cooldown at one tick or more, and 200 ticks is ten seconds at 20 ticks per second.
        SAT_ATTACK_COOLDOWN_TICKS = builder
                .comment("Cooldown in ticks between saturation/hunger consumption on attack.",
                        "20 ticks = 1 second. Default: 20")
                .defineInRange("satAttackCooldownTicks", 20, 1, 200);

        // A rate of 0.0 is accepted, which makes the product in the description zero for any
        // amount of consumed saturation.
        SAT_ATTACK_BONUS_RATE = builder
                .comment("Damage bonus per saturation point consumed on attack.",
                        "ConsumedSaturation × bonusRate = bonusDamage for next attack.",
                        "Default: 0.5 (5 saturation = +2.5 bonus damage)")
                .defineInRange("satAttackBonusRate", 0.5, 0.0, 100.0);

        builder.pop();

        // === MultiStrike HP Bonus ===
        builder.push("multi_strike");

        // By the description's formula, a target with 500 max health at the default 0.001 gives
        // 500 × 0.001 = 0.5 bonus damage per extra strike. The 0.0 to 1.0 bounds keep that bonus
        // at or below the target's max health.
        MULTI_STRIKE_HP_BONUS = builder
                .comment("Health percentage bonus damage per extra MultiStrike hit.",
                        "Each extra strike deals targetMaxHealth × bonusHpRate bonus damage.",
                        "Default: 0.001 (0.1% of max HP). Set to 0 to disable HP-based bonus damage.",
                        "Range: 0.0 - 1.0")
                .defineInRange("multiStrikeHpBonus", 0.001, 0.0, 1.0);

        builder.pop();

        // === Hidden Damage ===
        builder.push("hidden_damage");

        // getHiddenDamageHealthBasis does not consult this switch, so it still returns a basis
        // while hidden damage is off.
        HIDDEN_DAMAGE_ENABLED = builder
                .comment("Master switch for VeldeVio hidden/bypass damage.",
                        "When false, TACZ enchanted hidden damage, Semi-Rifle Cannonade hidden damage, and Primed Chamber hidden sniper damage are disabled.",
                        "Default: true")
                .define("hiddenDamageEnabled", true);

        // defineEnum accepts only names of HiddenDamageHealthBasis constants. Under the default
        // CURRENT_HEALTH, a target at 30 of 100 health yields a basis of 30 rather than 100.
        HIDDEN_DAMAGE_HEALTH_BASIS = builder
                .comment("Health basis for max-health-style hidden damage.",
                        "CURRENT_HEALTH uses the target's current health, which makes high-percent hidden damage weaker as the target is damaged.",
                        "MAX_HEALTH uses the target's current maximum health.",
                        "Default: CURRENT_HEALTH")
                .defineEnum("hiddenDamageHealthBasis", HiddenDamageHealthBasis.CURRENT_HEALTH);

        TACZ_ENCHANTED_HIDDEN_DAMAGE_ENABLED = builder
                .comment("Whether TACZ weapons with VeldeVio gun enchantments deal extra hidden damage based on final gun damage.",
                        "Default: true")
                .define("taczEnchantedHiddenDamageEnabled", true);

        // Non-sniper and sniper hits use separate rates. At the defaults, a final gun damage of 40
        // gives 40 × 0.005 = 0.2 for a non-sniper hit and 40 × 0.25 = 10 for a sniper hit.
        TACZ_ENCHANTED_HIDDEN_DAMAGE_RATE = builder
                .comment("Hidden damage rate for non-sniper TACZ enchanted gun hits.",
                        "FinalGunDamage x rate = hidden damage. Default: 0.005 (0.5%)")
                .defineInRange("taczEnchantedHiddenDamageRate", 0.005, 0.0, 100.0);

        TACZ_SNIPER_HIDDEN_DAMAGE_RATE = builder
                .comment("Hidden damage rate for TACZ sniper enchanted gun hits.",
                        "FinalGunDamage x rate = hidden damage. Default: 0.25 (25%)")
                .defineInRange("taczSniperHiddenDamageRate", 0.25, 0.0, 100.0);

        ARROW_ENCHANTED_HIDDEN_DAMAGE_ENABLED = builder
                .comment("Whether bows/crossbows with VeldeVio ranged enchantments deal extra hidden damage based on final arrow damage.",
                        "Default: true")
                .define("arrowEnchantedHiddenDamageEnabled", true);

        // At the default rate, a final arrow damage of 12 gives 12 × 0.005 = 0.06 hidden damage.
        ARROW_ENCHANTED_HIDDEN_DAMAGE_RATE = builder
                .comment("Hidden damage rate for bows/crossbows with VeldeVio ranged enchantments.",
                        "FinalArrowDamage x rate = hidden damage. Default: 0.005 (0.5%)")
                .defineInRange("arrowEnchantedHiddenDamageRate", 0.005, 0.0, 100.0);

        SEMI_RIFLE_CANNONADE_HIDDEN_DAMAGE_ENABLED = builder
                .comment("Whether Semi-Rifle Cannonade deals hidden health-basis damage.",
                        "Default: true")
                .define("semiRifleCannonadeHiddenDamageEnabled", true);

        // Rates are fractions of the health basis, so the default 0.05 against a basis of 200
        // amounts to 10.
        SEMI_RIFLE_CANNONADE_MAX_HEALTH_RATE = builder
                .comment("Semi-Rifle Cannonade hidden health-basis damage rate for normal semi-auto guns. Default: 0.05 (5%)")
                .defineInRange("semiRifleCannonadeMaxHealthRate", 0.05, 0.0, 100.0);

        SEMI_RIFLE_CANNONADE_SHOTGUN_MAX_HEALTH_RATE = builder
                .comment("Semi-Rifle Cannonade hidden health-basis damage rate per shotgun pellet. Default: 0.002 (0.2%)")
                .defineInRange("semiRifleCannonadeShotgunMaxHealthRate", 0.002, 0.0, 100.0);

        SEMI_RIFLE_CANNONADE_SNIPER_MAX_HEALTH_RATE = builder
                .comment("Semi-Rifle Cannonade hidden health-basis damage rate for sniper rifles. Default: 0.25 (25%)")
                .defineInRange("semiRifleCannonadeSniperMaxHealthRate", 0.25, 0.0, 100.0);

        // The lower bound of 0.001 keeps the step strictly positive, so a step of zero cannot be
        // configured.
        SEMI_RIFLE_CANNONADE_HEALTH_BONUS_STEP = builder
                .comment("Target health-basis interval for Semi-Rifle Cannonade hidden scaling. Default: 20.0")
                .defineInRange("semiRifleCannonadeHealthBonusStep", 20.0, 0.001, 1_000_000.0);

        // By the descriptions, a basis of 200 spans 200 / 20 = 10 steps at the defaults. That
        // gives 10 × 0.001 = 0.01 extra multiplier, far under the normal cap of 5.0.
        SEMI_RIFLE_CANNONADE_HEALTH_BONUS_PER_STEP = builder
                .comment("Extra hidden damage multiplier bonus per health step. Default: 0.001 (0.1%)")
                .defineInRange("semiRifleCannonadeHealthBonusPerStep", 0.001, 0.0, 100.0);

        SEMI_RIFLE_CANNONADE_HEALTH_BONUS_CAP = builder
                .comment("Hidden scaling cap for normal semi-auto guns. Default: 5.0 (500%)")
                .defineInRange("semiRifleCannonadeHealthBonusCap", 5.0, 0.0, 100_000.0);

        SEMI_RIFLE_CANNONADE_SHOTGUN_HEALTH_BONUS_CAP = builder
                .comment("Hidden scaling cap for shotguns. Default: 0.5 (50%)")
                .defineInRange("semiRifleCannonadeShotgunHealthBonusCap", 0.5, 0.0, 100_000.0);

        SEMI_RIFLE_CANNONADE_SNIPER_HEALTH_BONUS_CAP = builder
                .comment("Hidden scaling cap for sniper rifles. Default: 500.0 (50000%)")
                .defineInRange("semiRifleCannonadeSniperHealthBonusCap", 500.0, 0.0, 100_000.0);

        // Zero is an accepted value, and by the description it leaves no pellet of a shot
        // eligible.
        SEMI_RIFLE_CANNONADE_SHOTGUN_MAX_PELLETS = builder
                .comment("Maximum shotgun pellets per shot that can trigger Semi-Rifle Cannonade hidden damage. Default: 32")
                .defineInRange("semiRifleCannonadeShotgunMaxPellets", 32, 0, 1024);

        PRIMED_CHAMBER_HIDDEN_DAMAGE_ENABLED = builder
                .comment("Whether Primed Chamber sniper shots deal hidden health-basis damage.",
                        "Default: true")
                .define("primedChamberHiddenDamageEnabled", true);

        PRIMED_CHAMBER_SNIPER_HEALTH_STEP = builder
                .comment("Target health-basis interval for Primed Chamber sniper hidden scaling. Default: 20.0")
                .defineInRange("primedChamberSniperHealthStep", 20.0, 0.001, 1_000_000.0);

        PRIMED_CHAMBER_SNIPER_DAMAGE_PER_STEP = builder
                .comment("Primed Chamber sniper hidden health-basis damage rate per health step. Default: 0.01 (1%)")
                .defineInRange("primedChamberSniperDamagePerStep", 0.01, 0.0, 100.0);

        // At the defaults, a basis of 300 spans 300 / 20 = 15 steps, and 15 × 0.01 = 0.15 reaches
        // this cap exactly. Larger targets gain no further rate.
        PRIMED_CHAMBER_SNIPER_DAMAGE_CAP = builder
                .comment("Primed Chamber sniper hidden health-basis damage rate cap. Default: 0.15 (15%)")
                .defineInRange("primedChamberSniperDamageCap", 0.15, 0.0, 100.0);

        // Closes hidden_damage, the last section, which returns the builder to the top level
        // before build().
        builder.pop();
        // Every static final handle is assigned exactly once in this block, so Java requires all
        // of them to be set before the block ends.
        SPEC = builder.build();
    }

    /**
     * Returns the target's health basis as a non-negative float. It picks between m_21223_ and
     * m_21233_ according to the configured HiddenDamageHealthBasis.
     */
    public static float getHiddenDamageHealthBasis(LivingEntity target) {
        // A null target yields 0.0, so anything scaled by the result also becomes zero.
        if (target == null) {
            return 0.0F;
        }

        // The value is read on every call, so the result follows whatever config value is
        // currently loaded.
        HiddenDamageHealthBasis basis = HIDDEN_DAMAGE_HEALTH_BASIS.get();
        if (basis == HiddenDamageHealthBasis.CURRENT_HEALTH) {
            // Clamps at zero: if m_21223_ returns -4.0, the method returns 0.0 rather than a
            // negative basis.
            return Math.max(0.0F, target.m_21223_());
        }

        // Reached for MAX_HEALTH, the only other constant. This result is also clamped so it is
        // never negative.
        return Math.max(0.0F, target.m_21233_());
    }
}
