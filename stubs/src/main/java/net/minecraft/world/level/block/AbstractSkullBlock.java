// Stand-in for the host API type net.minecraft.world.level.block.AbstractSkullBlock: only the members the archivist mod calls.
package net.minecraft.world.level.block;

public abstract class AbstractSkullBlock extends net.minecraft.world.level.block.BaseEntityBlock {
    private final net.minecraft.world.level.block.SkullBlock.Type type;

    public AbstractSkullBlock(net.minecraft.world.level.block.SkullBlock.Type type, net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
        this.type = type;
    }


    /**
     * This always returns null, whereas the game's skull block creates a SkullBlockEntity.
     */
    public net.minecraft.world.level.block.entity.BlockEntity m_142194_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) { return null; }
}
