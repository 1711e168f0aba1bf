// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTab: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

import java.util.function.Supplier;

/** A tab: nothing here shows its title or icon; its contents come from BuildCreativeModeTabContentsEvent (Forge). */
public class CreativeModeTab {
    CreativeModeTab() {
    }

    // Forge's no-argument builder
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        // title
        public Builder m_257941_(Component title) {
            return this;
        }

        // icon
        public Builder m_257737_(Supplier<ItemStack> icon) {
            return this;
        }

        // build
        public CreativeModeTab m_257652_() {
            return new CreativeModeTab();
        }
    }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY
    }

    /** Where a tab's items go. */
    public interface Output {
        // accept(stack, visibility)
        void m_246267_(ItemStack stack, TabVisibility visibility);

        // accept(stack)
        default void m_246342_(ItemStack stack) {
            m_246267_(stack, TabVisibility.PARENT_AND_SEARCH_TABS);
        }
    }
}
