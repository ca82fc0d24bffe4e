// Stand-in for the host API type net.minecraftforge.event.BuildCreativeModeTabContentsEvent: lets mods add items to a creative tab.
package net.minecraftforge.event;

public class BuildCreativeModeTabContentsEvent extends net.minecraftforge.eventbus.api.Event implements net.minecraftforge.fml.event.IModBusEvent, net.minecraft.world.item.CreativeModeTab.Output {
    private final net.minecraft.resources.ResourceKey<net.minecraft.world.item.CreativeModeTab> tabKey;
    private final java.util.List<net.minecraft.world.item.ItemStack> entries = new java.util.ArrayList<>();

    public BuildCreativeModeTabContentsEvent(net.minecraft.world.item.CreativeModeTab tab, net.minecraft.resources.ResourceKey<net.minecraft.world.item.CreativeModeTab> tabKey) {
        this.tabKey = tabKey;
    }


    public net.minecraft.resources.ResourceKey<net.minecraft.world.item.CreativeModeTab> getTabKey() { return tabKey; }

    /** The stacks added so far, in order. */
    public java.util.List<net.minecraft.world.item.ItemStack> getEntries() { return java.util.Collections.unmodifiableList(entries); }

    /** Adds the stack of a registered item or block (Forge). */
    public void accept(java.util.function.Supplier<? extends net.minecraft.world.level.ItemLike> item) { m_246326_(item.get()); }

    @Override
    public void m_246267_(net.minecraft.world.item.ItemStack stack, net.minecraft.world.item.CreativeModeTab.TabVisibility visibility) {
        if (stack.m_41619_()) throw new IllegalArgumentException("Cannot add an empty stack to a creative tab");
        // Visibility is ignored and every stack lands in one list, while Forge keeps parent-tab
        // and search-tab entries apart by visibility.
        entries.add(stack);
    }
}
