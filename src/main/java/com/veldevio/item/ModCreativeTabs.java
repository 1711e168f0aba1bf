/*
 * Registers one creative tab and fills it with enchanted books for the mod's enchantments when tab
 * contents are built. The tab exists only after register hands the deferred register an event bus.
 * Until then MELEE_ENCHANTMENT_BOOKS.get() has nothing to resolve, and buildContents depends on
 * it. The class annotation subscribes buildContents on the mod bus; it acts only when the event's
 * tab is this tab. Each enchantment gets one of four treatments: a single level-1 book, a fixed
 * set of levels, one book per level, or the two books chosen by addMaxLevelBook.
 */
package com.veldevio.item;

import com.veldevio.VeldeVioMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * 创造栏
 *
 * <p>使用 CreativeModeTab.builder() 构建附魔书创造栏
 */
@Mod.EventBusSubscriber(modid = "veldevio", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModCreativeTabs {

    /**
     * Entries registered here are collected under the veldevio namespace and only become real
     * registry entries once register passes in an event bus.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "veldevio");

    /**
     * The supplier builds the tab lazily, and the icon supplier makes a fresh stack each time it
     * is asked. The title is a translation key, so the lang files must define
     * itemGroup.veldevio.melee_enchantments.
     */
    public static final RegistryObject<CreativeModeTab> MELEE_ENCHANTMENT_BOOKS =
            CREATIVE_MODE_TABS.register("melee_enchantment_books", () ->
                    CreativeModeTab.builder()
                            .m_257737_(() -> new ItemStack(Items.f_42690_))
                            .m_257941_(Component.m_237115_("itemGroup.veldevio.melee_enchantments"))
                            .m_257652_()
            );

    /**
     * Call once with the mod event bus during setup. Without this call the tab is never created,
     * and the identity check in buildContents has no tab to compare against.
     */
    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }

    /**
     * Runs for every tab whose contents are being built, not just this mod's tab, so the tab check
     * below is what limits the books to one tab.
     */
    @SubscribeEvent
    public static void buildContents(BuildCreativeModeTabContentsEvent event) {
        // The check compares identity, which works because the registry object hands back the
        // single tab instance built by the supplier.
        if (event.getTab() == MELEE_ENCHANTMENT_BOOKS.get()) {
            // Only a level-1 book is listed here, whatever maximum the enchantment allows.
            event.m_246342_(EnchantedBookItem.m_41161_(
                    new EnchantmentInstance(VeldeVioMod.SHADOW_BLADE.get(), 1)));

            // 1/5/10/13
            event.m_246342_(EnchantedBookItem.m_41161_(
                    new EnchantmentInstance(VeldeVioMod.MULTI_STRIKE.get(), 1)));
            event.m_246342_(EnchantedBookItem.m_41161_(
                    new EnchantmentInstance(VeldeVioMod.MULTI_STRIKE.get(), 5)));
            event.m_246342_(EnchantedBookItem.m_41161_(
                    new EnchantmentInstance(VeldeVioMod.MULTI_STRIKE.get(), 10)));
            event.m_246342_(EnchantedBookItem.m_41161_(
                    new EnchantmentInstance(VeldeVioMod.MULTI_STRIKE.get(), 13)));

            // As with the entries above, one level-1 book, so higher levels of this enchantment
            // never appear in the tab.
            event.m_246342_(EnchantedBookItem.m_41161_(
                    new EnchantmentInstance(VeldeVioMod.TRUTH_WHISPER.get(), 1)));

            // 1/5/10
            event.m_246342_(EnchantedBookItem.m_41161_(
                    new EnchantmentInstance(VeldeVioMod.SWORD_WIND_PRIME.get(), 1)));
            event.m_246342_(EnchantedBookItem.m_41161_(
                    new EnchantmentInstance(VeldeVioMod.SWORD_WIND_PRIME.get(), 5)));
            event.m_246342_(EnchantedBookItem.m_41161_(
                    new EnchantmentInstance(VeldeVioMod.SWORD_WIND_PRIME.get(), 10)));

            // This block of single entries all use level 1, so the tab shows no higher tiers for
            // these enchantments.
            event.m_246342_(EnchantedBookItem.m_41161_(
                    new EnchantmentInstance(VeldeVioMod.RUSH.get(), 1)));

            event.m_246342_(EnchantedBookItem.m_41161_(
                    new EnchantmentInstance(VeldeVioMod.LETHAL_STRIKE.get(), 1)));

            event.m_246342_(EnchantedBookItem.m_41161_(
                    new EnchantmentInstance(VeldeVioMod.CRESCENDO.get(), 1)));

            event.m_246342_(EnchantedBookItem.m_41161_(
                    new EnchantmentInstance(VeldeVioMod.WEAKNESS_SENSE.get(), 1)));

            event.m_246342_(EnchantedBookItem.m_41161_(
                    new EnchantmentInstance(VeldeVioMod.CRIPPLING_ASSAULT.get(), 1)));

            event.m_246342_(EnchantedBookItem.m_41161_(
                    new EnchantmentInstance(VeldeVioMod.THERMAL_SUIT.get(), 1)));

            // 每个等级各一本
            for (int lvl = 1; lvl <= VeldeVioMod.TEMPERED_SKIN.get().m_6586_(); lvl++) {
                // The upper bound is m_6586_(). If it returns 3, books at levels 1, 2 and 3 are
                // added. If it returns 0 or less, the body never runs and the enchantment gets no
                // book at all.
                event.m_246342_(EnchantedBookItem.m_41161_(
                        new EnchantmentInstance(VeldeVioMod.TEMPERED_SKIN.get(), lvl)));
            }

            // Same per-level pattern. m_6586_() is re-read on every pass of the loop condition, so
            // the bound comes from the enchantment itself rather than a copied constant.
            for (int lvl = 1; lvl <= VeldeVioMod.SUMMONER_WRATH.get().m_6586_(); lvl++) {
                event.m_246342_(EnchantedBookItem.m_41161_(
                        new EnchantmentInstance(VeldeVioMod.SUMMONER_WRATH.get(), lvl)));
            }

            for (int lvl = 1; lvl <= VeldeVioMod.VOID_GRASP.get().m_6586_(); lvl++) {
                event.m_246342_(EnchantedBookItem.m_41161_(
                        new EnchantmentInstance(VeldeVioMod.VOID_GRASP.get(), lvl)));
            }

            event.m_246342_(EnchantedBookItem.m_41161_(
                    new EnchantmentInstance(VeldeVioMod.MULTI_SHOT.get(), 1)));

            event.m_246342_(EnchantedBookItem.m_41161_(
                    new EnchantmentInstance(VeldeVioMod.SPLIT_FLIGHT.get(), 1)));

            event.m_246342_(EnchantedBookItem.m_41161_(
                    new EnchantmentInstance(VeldeVioMod.THUNDER_FIRE_PRIME.get(), 1)));

            event.m_246342_(EnchantedBookItem.m_41161_(
                    new EnchantmentInstance(VeldeVioMod.FLAME_STORM_PRIME.get(), 1)));

            // From here on, each enchantment goes through addMaxLevelBook, so each contributes one
            // or two books rather than one per level.
            addMaxLevelBook(event, VeldeVioMod.VILE_ACCELERATION.get());

            addMaxLevelBook(event, VeldeVioMod.SPEED_TRIGGER.get());

            addMaxLevelBook(event, VeldeVioMod.VIGILANTE_FERVOR.get());

            addMaxLevelBook(event, VeldeVioMod.PRIMED_SHRED.get());

            addMaxLevelBook(event, VeldeVioMod.METAL_AUGER.get());

            addMaxLevelBook(event, VeldeVioMod.SERRATION.get());

            addMaxLevelBook(event, VeldeVioMod.HEAVY_CALIBER.get());

            addMaxLevelBook(event, VeldeVioMod.SEMI_RIFLE_CANNONADE.get());

            addMaxLevelBook(event, VeldeVioMod.SPECTRAL_SERRATION.get());

            addMaxLevelBook(event, VeldeVioMod.LOKI_INVISIBILITY.get());

            addMaxLevelBook(event, VeldeVioMod.PRIMED_MAGAZINE_WARP.get());

            addMaxLevelBook(event, VeldeVioMod.PRIMED_FAST_HANDS.get());

            addMaxLevelBook(event, VeldeVioMod.PRIMED_CHAMBER.get());

            addMaxLevelBook(event, VeldeVioMod.ABUNDANT_MUNITIONS.get());

            addMaxLevelBook(event, VeldeVioMod.PRIMARY_CROSSHAIR.get());

            addMaxLevelBook(event, VeldeVioMod.BOW_CROSSBOW_AUTO_FIRE.get());

            addMaxLevelBook(event, VeldeVioMod.DAEDALUS_STORMBOW.get());
        }
    }

    /**
     * 添加1级附魔书；最高等级大于1时再添加一本最高等级的附魔书。
     */
    private static void addMaxLevelBook(BuildCreativeModeTabContentsEvent event, Enchantment ench) {
        // The level-1 book is added unconditionally. Unlike the loops in buildContents, an
        // enchantment whose m_6586_() is 0 still gets this one book.
        event.m_246342_(EnchantedBookItem.m_41161_(
                new EnchantmentInstance(ench, 1)));
        // With maxLv of 4 the tab gets books at levels 1 and 4 only; levels 2 and 3 are skipped.
        int maxLv = ench.m_6586_();
        // This guard stops a second, identical level-1 book when maxLv is 1.
        if (maxLv > 1) {
            event.m_246342_(EnchantedBookItem.m_41161_(
                    new EnchantmentInstance(ench, maxLv)));
        }
    }
}
