// Stand-in for Forge's net.minecraftforge.event.BuildCreativeModeTabContentsEvent: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

// Fired on the mod bus once per tab. Forge keeps a MutableHashedLinkedMap of entries; here a plain list in order.
public class BuildCreativeModeTabContentsEvent extends net.minecraftforge.eventbus.api.Event implements net.minecraftforge.fml.event.IModBusEvent, net.minecraft.world.item.CreativeModeTab.Output {
    private final CreativeModeTab tab;
    private final List<ItemStack> entries = new ArrayList<>();

    /**
     * tabKey is dropped; Forge keeps it for getTabKey.
     */
    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab, ResourceKey<CreativeModeTab> tabKey) {
        this.tab = tab;
    }

    public CreativeModeTab getTab() {
        return tab;
    }

    public List<ItemStack> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    // Output.accept(stack, visibility); the visibility only matters to the search tab, which the stand-in has not.
    @Override
    public void m_246267_(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
        entries.add(stack);
    }
}
