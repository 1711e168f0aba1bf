/*
 * Sets up the mod when Forge loads it. Static fields create deferred registers for enchantments,
 * mob effects, entity types and global loot modifier codecs, and queue each entry in them, keeping
 * the RegistryObject handles that the rest of the mod reads. The constructor attaches those
 * registers to the mod event bus, then registers the config, the game-bus event handlers,
 * networking, and (on the client only) the model handlers. A client-setup listener later builds
 * the melee enchantment set from the resolved handles. Until client setup runs, that set is null,
 * and it stays null on a dedicated server.
 */
package com.veldevio;

import com.mojang.serialization.Codec;
import com.veldevio.client.ClientModelHandler;
import com.veldevio.client.MeleeBookModelHandler;
import com.veldevio.compat.tacz.TaczLootEnchantmentHandler;
import com.veldevio.compat.tacz.TaczPrimedChamberEventBridge;
import com.veldevio.config.VeldeVioConfig;
import com.veldevio.effect.SplitFlightEffect;
import com.veldevio.effect.TemperedSkinEffect;
import com.veldevio.effect.VoidAnomalyEffect;
import com.veldevio.enchantment.AbundantMunitionsEnchantment;
import com.veldevio.enchantment.BowCrossbowAutoFireEnchantment;
import com.veldevio.enchantment.CrescendoEnchantment;
import com.veldevio.enchantment.CripplingAssaultEnchantment;
import com.veldevio.enchantment.DaedalusStormbowEnchantment;
import com.veldevio.enchantment.FlameStormPrimeEnchantment;
import com.veldevio.enchantment.HeavyCaliberEnchantment;
import com.veldevio.enchantment.LethalStrikeEnchantment;
import com.veldevio.enchantment.LokiInvisibilityEnchantment;
import com.veldevio.enchantment.MetalAugerEnchantment;
import com.veldevio.enchantment.MultiShotEnchantment;
import com.veldevio.enchantment.MultiStrikeEnchantment;
import com.veldevio.enchantment.PrimaryCrosshairEnchantment;
import com.veldevio.enchantment.PrimedChamberEnchantment;
import com.veldevio.enchantment.PrimedFastHandsEnchantment;
import com.veldevio.enchantment.PrimedMagazineWarpEnchantment;
import com.veldevio.enchantment.PrimedShredEnchantment;
import com.veldevio.enchantment.RushEnchantment;
import com.veldevio.enchantment.SemiRifleCannonadeEnchantment;
import com.veldevio.enchantment.SerrationEnchantment;
import com.veldevio.enchantment.ShadowBladeEnchantment;
import com.veldevio.enchantment.SpectralSerrationEnchantment;
import com.veldevio.enchantment.SpeedTriggerEnchantment;
import com.veldevio.enchantment.SplitFlightEnchantment;
import com.veldevio.enchantment.SummonerWrathEnchantment;
import com.veldevio.enchantment.SwordWindPrimeEnchantment;
import com.veldevio.enchantment.TemperedSkinEnchantment;
import com.veldevio.enchantment.ThermalSuitEnchantment;
import com.veldevio.enchantment.ThunderFirePrimeEnchantment;
import com.veldevio.enchantment.TruthWhisperEnchantment;
import com.veldevio.enchantment.VigilanteFervorEnchantment;
import com.veldevio.enchantment.VileAccelerationEnchantment;
import com.veldevio.enchantment.VoidGraspEnchantment;
import com.veldevio.enchantment.WeaknessSenseEnchantment;
import com.veldevio.entity.VoidGraspOrbEntity;
import com.veldevio.event.EnchantmentEventHandler;
import com.veldevio.event.L2HostilityCompatHandler;
import com.veldevio.event.LegendaryMonsterEventHandler;
import com.veldevio.event.VeldeVioDamageFloorHandler;
import com.veldevio.event.SaturationCombatHandler;
import com.veldevio.event.SummonerWrathHandler;
import com.veldevio.event.TemperedSkinHandler;
import com.veldevio.event.VoidGraspHandler;
import com.veldevio.item.ModCreativeTabs;
import com.veldevio.loot.StripVeldeVioLootModifier;
import com.veldevio.network.NetworkHandler;

import java.util.Set;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(VeldeVioMod.MOD_ID)
public class VeldeVioMod {
    public static final String MOD_ID = "veldevio";
    /**
     * With no argument, LogManager.getLogger() names the logger after the calling class,
     * VeldeVioMod.
     */
    public static final Logger LOGGER = LogManager.getLogger();

    /** 注册引擎 */
    public static final DeferredRegister<Enchantment> ENCHANTMENTS =
            DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, MOD_ID);

    /** 状态效果引擎 */
    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, MOD_ID);

    /** 实体类注册引擎 */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MOD_ID);

    /**
     * Unlike the other registers, this one is created from a registry key rather than a
     * ForgeRegistries instance, and it holds codecs that deserialize loot modifiers, not the
     * modifiers themselves.
     */
    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> GLOBAL_LOOT_MODIFIERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, MOD_ID);

    static {
        // This block must stay below the GLOBAL_LOOT_MODIFIERS declaration. Static initializers
        // run in source order, and Java rejects this use of the field before its declaration. Loot
        // modifier JSON refers to this entry as "veldevio:strip_veldevio".
        GLOBAL_LOOT_MODIFIERS.register("strip_veldevio", () -> StripVeldeVioLootModifier.CODEC);
    }

    /**
     * Mutable and not final. It is null until onClientSetup assigns it, and it is never assigned
     * on a dedicated server, so every reader must handle null. Once assigned it is immutable,
     * because Set.of returns an unmodifiable set.
     */
    public static Set<Enchantment> MELEE_ENCHANTMENTS = null;

    /**
     * Forge calls each constructor reference only during its registry event, not when this class
     * loads. Calling get() on any of these handles before that event throws, so code must resolve
     * them at setup time or later.
     */
    public static final RegistryObject<Enchantment> SHADOW_BLADE =
            ENCHANTMENTS.register("shadow_blade", ShadowBladeEnchantment::new);

    public static final RegistryObject<Enchantment> MULTI_STRIKE =
            ENCHANTMENTS.register("multi_strike", MultiStrikeEnchantment::new);

    /**
     * MULTI_SHOT and SPLIT_FLIGHT are registered like the others but are not in
     * MELEE_ENCHANTMENTS. Membership there is decided only by the list in onClientSetup.
     */
    public static final RegistryObject<Enchantment> MULTI_SHOT =
            ENCHANTMENTS.register("multi_shot", MultiShotEnchantment::new);

    public static final RegistryObject<Enchantment> SPLIT_FLIGHT =
            ENCHANTMENTS.register("split_flight", SplitFlightEnchantment::new);

    public static final RegistryObject<Enchantment> TRUTH_WHISPER =
            ENCHANTMENTS.register("truth_whisper", TruthWhisperEnchantment::new);

    public static final RegistryObject<Enchantment> SWORD_WIND_PRIME =
            ENCHANTMENTS.register("sword_wind_prime", SwordWindPrimeEnchantment::new);

    public static final RegistryObject<Enchantment> THUNDER_FIRE_PRIME =
            ENCHANTMENTS.register("thunder_fire_prime", ThunderFirePrimeEnchantment::new);

    public static final RegistryObject<Enchantment> FLAME_STORM_PRIME =
            ENCHANTMENTS.register("flame_storm_prime", FlameStormPrimeEnchantment::new);

    public static final RegistryObject<Enchantment> CRESCENDO =
            ENCHANTMENTS.register("crescendo", CrescendoEnchantment::new);

    public static final RegistryObject<Enchantment> RUSH =
            ENCHANTMENTS.register("rush", RushEnchantment::new);

    public static final RegistryObject<Enchantment> LETHAL_STRIKE =
            ENCHANTMENTS.register("lethal_strike", LethalStrikeEnchantment::new);

    public static final RegistryObject<Enchantment> WEAKNESS_SENSE =
            ENCHANTMENTS.register("weakness_sense", WeaknessSenseEnchantment::new);

    public static final RegistryObject<Enchantment> CRIPPLING_ASSAULT =
            ENCHANTMENTS.register("crippling_assault", CripplingAssaultEnchantment::new);

    public static final RegistryObject<Enchantment> THERMAL_SUIT =
            ENCHANTMENTS.register("thermal_suit", ThermalSuitEnchantment::new);

    public static final RegistryObject<Enchantment> TEMPERED_SKIN =
            ENCHANTMENTS.register("tempered_skin", TemperedSkinEnchantment::new);

    public static final RegistryObject<Enchantment> SUMMONER_WRATH =
            ENCHANTMENTS.register("summoner_wrath", SummonerWrathEnchantment::new);

    public static final RegistryObject<Enchantment> VOID_GRASP =
            ENCHANTMENTS.register("void_grasp", VoidGraspEnchantment::new);

    public static final RegistryObject<Enchantment> VILE_ACCELERATION =
            ENCHANTMENTS.register("vile_acceleration", VileAccelerationEnchantment::new);

    public static final RegistryObject<Enchantment> SPEED_TRIGGER =
            ENCHANTMENTS.register("speed_trigger", SpeedTriggerEnchantment::new);

    public static final RegistryObject<Enchantment> VIGILANTE_FERVOR =
            ENCHANTMENTS.register("vigilante_fervor", VigilanteFervorEnchantment::new);

    public static final RegistryObject<Enchantment> PRIMED_SHRED =
            ENCHANTMENTS.register("primed_shred", PrimedShredEnchantment::new);

    public static final RegistryObject<Enchantment> METAL_AUGER =
            ENCHANTMENTS.register("metal_auger", MetalAugerEnchantment::new);

    public static final RegistryObject<Enchantment> SERRATION =
            ENCHANTMENTS.register("serration", SerrationEnchantment::new);

    public static final RegistryObject<Enchantment> HEAVY_CALIBER =
            ENCHANTMENTS.register("heavy_caliber", HeavyCaliberEnchantment::new);

    public static final RegistryObject<Enchantment> SEMI_RIFLE_CANNONADE =
            ENCHANTMENTS.register("semi_rifle_cannonade", SemiRifleCannonadeEnchantment::new);

    public static final RegistryObject<Enchantment> SPECTRAL_SERRATION =
            ENCHANTMENTS.register("spectral_serration", SpectralSerrationEnchantment::new);

    public static final RegistryObject<Enchantment> LOKI_INVISIBILITY =
            ENCHANTMENTS.register("loki_invisibility", LokiInvisibilityEnchantment::new);

    public static final RegistryObject<Enchantment> PRIMED_MAGAZINE_WARP =
            ENCHANTMENTS.register("primed_magazine_warp", PrimedMagazineWarpEnchantment::new);

    public static final RegistryObject<Enchantment> PRIMED_FAST_HANDS =
            ENCHANTMENTS.register("primed_fast_hands", PrimedFastHandsEnchantment::new);

    public static final RegistryObject<Enchantment> PRIMED_CHAMBER =
            ENCHANTMENTS.register("primed_chamber", PrimedChamberEnchantment::new);

    public static final RegistryObject<Enchantment> ABUNDANT_MUNITIONS =
            ENCHANTMENTS.register("abundant_munitions", AbundantMunitionsEnchantment::new);

    public static final RegistryObject<Enchantment> PRIMARY_CROSSHAIR =
            ENCHANTMENTS.register("primary_crosshair", PrimaryCrosshairEnchantment::new);

    public static final RegistryObject<Enchantment> BOW_CROSSBOW_AUTO_FIRE =
            ENCHANTMENTS.register("bow_crossbow_auto_fire", BowCrossbowAutoFireEnchantment::new);

    public static final RegistryObject<Enchantment> DAEDALUS_STORMBOW =
            ENCHANTMENTS.register("daedalus_stormbow", DaedalusStormbowEnchantment::new);

    /**
     * The ids "split_flight" and "tempered_skin" are also used by enchantments above. That is
     * allowed because ids only need to be unique within one registry.
     */
    public static final RegistryObject<MobEffect> SPLIT_FLIGHT_EFFECT =
            MOB_EFFECTS.register("split_flight", SplitFlightEffect::new);

    public static final RegistryObject<MobEffect> VOID_ANOMALY_EFFECT =
            MOB_EFFECTS.register("void_anomaly", VoidAnomalyEffect::new);

    public static final RegistryObject<MobEffect> TEMPERED_SKIN_EFFECT =
            MOB_EFFECTS.register("tempered_skin", TemperedSkinEffect::new);

    /**
     * The supplier delays building the entity type until Forge's registration event. The string
     * passed to the last builder call matches the registry name "void_grasp_orb".
     */
    public static final RegistryObject<EntityType<VoidGraspOrbEntity>> VOID_GRASP_ORB =
            ENTITY_TYPES.register("void_grasp_orb", () -> EntityType.Builder
                    .<VoidGraspOrbEntity>m_20704_(VoidGraspOrbEntity::new, MobCategory.MISC)
                    .m_20699_(0.35f, 0.35f)
                    .m_20702_(64)
                    .m_20717_(20)
                    .m_20712_("void_grasp_orb"));


    /**
     * Forge calls this once while loading the mod. All four registers are attached here, before
     * the registry events fire. A register that is not attached never registers its entries, and
     * get() on its handles would throw.
     */
    public VeldeVioMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ENCHANTMENTS.register(modEventBus);
        MOB_EFFECTS.register(modEventBus);
        ENTITY_TYPES.register(modEventBus);
        GLOBAL_LOOT_MODIFIERS.register(modEventBus);
        // Creative tabs go on the same mod bus, which is why the bus is passed in.
        ModCreativeTabs.register(modEventBus);
        // COMMON config loads on both client and server. Values from VeldeVioConfig.SPEC are only
        // readable after Forge loads the config file, not during this constructor.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, VeldeVioConfig.SPEC);
        // Game-bus handlers are registered as instances, so only their non-static @SubscribeEvent
        // methods are subscribed.
        MinecraftForge.EVENT_BUS.register(new EnchantmentEventHandler());
        MinecraftForge.EVENT_BUS.register(new VeldeVioDamageFloorHandler());
        MinecraftForge.EVENT_BUS.register(new LegendaryMonsterEventHandler());
        MinecraftForge.EVENT_BUS.register(new SaturationCombatHandler());
        MinecraftForge.EVENT_BUS.register(new TemperedSkinHandler());
        MinecraftForge.EVENT_BUS.register(new SummonerWrathHandler());
        MinecraftForge.EVENT_BUS.register(new VoidGraspHandler());
        MinecraftForge.EVENT_BUS.register(new TaczLootEnchantmentHandler());
        // Unlike the handler on the previous line, the primed-chamber bridge is not registered
        // here directly; the call is left to its own static method.
        TaczPrimedChamberEventBridge.registerIfPresent();
        // Networking setup runs once, in the constructor, during mod loading.
        NetworkHandler.register();

        // Forge infers the event type from the method's FMLClientSetupEvent parameter. Forge only
        // fires that event on the physical client, so onClientSetup never runs on a dedicated
        // server.
        modEventBus.addListener(this::onClientSetup);

        // The dist check keeps the client model handler classes off a dedicated server.
        // Registering a Class object, rather than an instance, subscribes its static
        // @SubscribeEvent methods.
        if (FMLEnvironment.dist.isClient()) {
            modEventBus.register(ClientModelHandler.class);
            modEventBus.register(MeleeBookModelHandler.class);
        }
    }

    /**
     * Client setup fires after the registry events, so the get() calls here resolve to the
     * registered enchantments. Set.of throws on a duplicate element, so listing the same handle
     * twice would fail client setup. The ten melee enchantments include VOID_GRASP but leave out
     * the ranged, armor and gun entries.
     */
    private void onClientSetup(final FMLClientSetupEvent event) {
        // This handler is registered only here, so it runs on the physical client and never on a
        // dedicated server, unlike the handlers registered in the constructor.
        MinecraftForge.EVENT_BUS.register(new L2HostilityCompatHandler());
        // 初始化列表
        MELEE_ENCHANTMENTS = Set.of(
                SHADOW_BLADE.get(),
                MULTI_STRIKE.get(),
                TRUTH_WHISPER.get(),
                SWORD_WIND_PRIME.get(),
                RUSH.get(),
                LETHAL_STRIKE.get(),
                CRESCENDO.get(),
                WEAKNESS_SENSE.get(),
                CRIPPLING_ASSAULT.get(),
                VOID_GRASP.get()
        );
    }
}
