// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTab: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

import java.util.function.Supplier;

/** A tab keeps its title and icon; its contents come from BuildCreativeModeTabContentsEvent (Forge). */
public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private ItemStack iconItemStack;

    CreativeModeTab(Component displayName, Supplier<ItemStack> iconGenerator) {
        this.displayName = displayName;
        this.iconGenerator = iconGenerator;
    }

    // Forge's no-argument builder
    public static Builder builder() {
        return new Builder();
    }

    // getDisplayName
    public Component m_40786_() {
        return displayName;
    }

    // getIconItem
    public ItemStack m_40787_() {
        if (iconItemStack == null) iconItemStack = iconGenerator.get();
        return iconItemStack;
    }

    public static class Builder {
        private Component displayName = Component.m_237119_();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.f_41583_;

        // title
        public Builder m_257941_(Component title) {
            this.displayName = title;
            return this;
        }

        // icon
        public Builder m_257737_(Supplier<ItemStack> icon) {
            this.iconGenerator = icon;
            return this;
        }

        // build
        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(displayName, iconGenerator);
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
