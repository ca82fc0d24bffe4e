// Stand-in for the host API type net.minecraft.world.item.CreativeModeTab: a creative inventory tab with its title, icon and contents.
package net.minecraft.world.item;

public class CreativeModeTab {
    private final java.util.List<ItemStack> displayItems = new java.util.ArrayList<>();

    /**
     * The title and icon supplier are dropped here, unlike the game's tab, which keeps both to
     * draw the tab.
     */
    CreativeModeTab(net.minecraft.network.chat.Component displayName, java.util.function.Supplier<ItemStack> iconGenerator) {
    }

    /** Forge's builder. */
    public static Builder builder() { return new Builder(); }



    /** getDisplayItems: the contents set by whoever built the tab (see BuildCreativeModeTabContentsEvent). */
    public java.util.Collection<ItemStack> m_260957_() { return displayItems; }

    /** Replaces the contents (the host does this after posting the build event). */
    public void setDisplayItems(java.util.Collection<ItemStack> items) {
        displayItems.clear();
        displayItems.addAll(items);
    }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY;
    }

    public interface Output {
        /** accept */
        void m_246267_(ItemStack stack, TabVisibility visibility);

        /** accept */
        default void m_246342_(ItemStack stack) { m_246267_(stack, TabVisibility.PARENT_AND_SEARCH_TABS); }

        /** accept */
        default void m_246326_(net.minecraft.world.level.ItemLike item) { m_246342_(new ItemStack(item)); }

    }

    public static class Builder {
        private net.minecraft.network.chat.Component displayName = net.minecraft.network.chat.Component.m_237119_();
        private java.util.function.Supplier<ItemStack> iconGenerator = () -> ItemStack.f_41583_;

        public Builder() {}

        /** title */
        public Builder m_257941_(net.minecraft.network.chat.Component title) {
            this.displayName = title;
            return this;
        }

        /** icon */
        public Builder m_257737_(java.util.function.Supplier<ItemStack> icon) {
            this.iconGenerator = icon;
            return this;
        }

        /** build */
        public CreativeModeTab m_257652_() { return new CreativeModeTab(displayName, iconGenerator); }
    }
}
