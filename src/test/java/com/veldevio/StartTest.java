/*
 * Boots a test world once, then checks that the mod's entries in the "veldevio" namespace match
 * fixed sets exactly and that each event handler sits on the expected bus. Registry checks compare
 * sorted id paths. Bus checks read the bus's private byTarget map by reflection and turn each key
 * into "instance X" or "class X", so handlers registered as objects are told apart from classes
 * subscribed by their static methods.
 */
package com.veldevio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;


import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInHost;

class StartTest {
    /**
     * Compared as a TreeSet, so order here is free, but any enchantment id missing from the
     * registry or registered beyond this list fails the test.
     */
    private static final List<String> ENCHANTMENTS = List.of("shadow_blade", "multi_strike", "multi_shot",
            "split_flight", "truth_whisper", "sword_wind_prime", "thunder_fire_prime", "flame_storm_prime",
            "crescendo", "rush", "lethal_strike", "weakness_sense", "crippling_assault", "thermal_suit",
            "tempered_skin", "summoner_wrath", "void_grasp", "vile_acceleration", "speed_trigger",
            "vigilante_fervor", "primed_shred", "metal_auger", "serration", "heavy_caliber", "semi_rifle_cannonade",
            "spectral_serration", "loki_invisibility", "primed_magazine_warp", "primed_fast_hands", "primed_chamber",
            "abundant_munitions", "primary_crosshair", "bow_crossbow_auto_fire", "daedalus_stormbow");

    /**
     * Constructing TestWorld once before all tests sets up the registries and buses that both
     * tests read; the instance itself is thrown away.
     */
    @BeforeAll
    static void boot() {
        new TestWorld();
    }

    @Test
    void registriesHoldTheModsEntries() {
        assertEquals(new TreeSet<>(ENCHANTMENTS), modIds(BuiltInRegistries.f_256876_.m_6566_()));
        assertEquals(Set.of("split_flight", "void_anomaly", "tempered_skin"), modIds(BuiltInRegistries.f_256974_.m_6566_()));
        assertEquals(Set.of("void_grasp_orb"), modIds(BuiltInRegistries.f_256780_.m_6566_()));
        // Maps each Forge registry's name string to its veldevio ids, so a registry without mod
        // entries maps to an empty set; toMap would throw on a repeated name.
        Map<String, Set<String>> forgeOwn = ForgeRegistries.all().entrySet().stream().collect(Collectors.toMap(
                e -> e.getKey().m_135782_().toString(), e -> modIds(e.getValue().m_6566_())));
        assertEquals(Set.of("strip_veldevio"), forgeOwn.get("forge:global_loot_modifier_serializers"));
        assertEquals(Set.of("melee_enchantment_books"), forgeOwn.get("minecraft:creative_mode_tab"));
        // The melee set is checked by size and by one member, not element by element.
        assertEquals(10, VeldeVioMod.MELEE_ENCHANTMENTS.size());
        assertTrue(VeldeVioMod.MELEE_ENCHANTMENTS.contains(VeldeVioMod.VOID_GRASP.get()));
    }

    @Test
    void handlersAreOnTheirBuses() throws Exception {
        Set<String> forge = targets(MinecraftForge.EVENT_BUS);
        for (String handler : List.of("EnchantmentEventHandler", "VeldeVioDamageFloorHandler",
                "LegendaryMonsterEventHandler", "SaturationCombatHandler", "TemperedSkinHandler",
                "SummonerWrathHandler", "VoidGraspHandler", "L2HostilityCompatHandler")) {
            assertTrue(forge.contains("instance com.veldevio.event." + handler), handler);
        }
        assertTrue(forge.contains("instance com.veldevio.compat.tacz.TaczLootEnchantmentHandler"));
        for (String subscriber : List.of("event.EnchantmentRestrictionHandler", "event.VeldeVioTooltipHandler",
                "event.ProjectileCleanupHandler", "capability.SplitFlightCapability$ForgeHandler",
                "client.ComboOverlay", "client.VoidGraspInputHandler")) {
            assertTrue(forge.contains("class com.veldevio." + subscriber), subscriber);
        }
        // The mod bus comes from StandInHost, unlike the Forge bus above.
        Set<String> mod = targets(StandInHost.getModEventBus());
        for (String subscriber : List.of("item.ModCreativeTabs", "client.ClientModelHandler",
                "client.MeleeBookModelHandler", "client.VoidGraspClientHandler")) {
            assertTrue(mod.contains("class com.veldevio." + subscriber), subscriber);
        }
        // ComboOverlay must be subscribed on the Forge bus only, so its appearing on the mod bus
        // fails the test.
        assertFalse(mod.contains("class com.veldevio.client.ComboOverlay"));
    }

    /**
     * Keeps only keys in the veldevio namespace and returns their paths sorted, e.g.
     * veldevio:split_flight gives split_flight.
     */
    private static Set<String> modIds(Set<ResourceLocation> keys) {
        return keys.stream().filter(k -> k.m_135827_().equals("veldevio")).map(ResourceLocation::m_135815_)
                .collect(Collectors.toCollection(TreeSet::new));
    }

    /** What a bus holds, read from the stand-in bus: "instance X" for registered objects, "class X" for classes. */
    private static Set<String> targets(IEventBus bus) throws Exception {
        // Needs the bus class itself to declare a field named byTarget; otherwise getDeclaredField
        // throws and the test errors.
        Field byTarget = bus.getClass().getDeclaredField("byTarget");
        byTarget.setAccessible(true);
        // A key that is a Class is a static subscriber; any other key is reported by its runtime
        // class name.
        return ((Map<?, ?>) byTarget.get(bus)).keySet().stream()
                .map(t -> t instanceof Class<?> c ? "class " + c.getName() : "instance " + t.getClass().getName())
                .collect(Collectors.toSet());
    }
}
