// Stand-in for the host API type net.minecraft.world.item.BlockItem: the item form of a block.
package net.minecraft.world.item;

public class BlockItem extends Item {
    private final net.minecraft.world.level.block.Block block;

    public BlockItem(net.minecraft.world.level.block.Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        // Fills the block-to-item map on construction; the game does this when the item is
        // registered.
        Item.f_41373_.put(block, this);
    }

    /** getBlock */
    public net.minecraft.world.level.block.Block m_40614_() { return block; }

    /** getDescriptionId: a block item is named after its block. */
    @Override
    public String m_5524_() {
        net.minecraft.resources.ResourceLocation id = net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7981_(block);
        return id == null ? super.m_5524_() : "block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }
}
