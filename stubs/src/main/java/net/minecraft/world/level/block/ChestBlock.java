// Stand-in for the host API type net.minecraft.world.level.block.ChestBlock: the chest, a block that holds a ChestBlockEntity.
// The mod names it only by id (minecraft:chest in a structure template) and checks for its block entity.
package net.minecraft.world.level.block;

public class ChestBlock extends BaseEntityBlock {
    /** The chest's block entity type, registered as minecraft:chest. */
    private static final net.minecraft.world.level.block.entity.BlockEntityType<net.minecraft.world.level.block.entity.ChestBlockEntity> TYPE =
            net.minecraft.core.Registry.m_122965_(net.minecraft.core.registries.BuiltInRegistries.f_257049_, new net.minecraft.resources.ResourceLocation("chest"),
                    net.minecraft.world.level.block.entity.BlockEntityType.Builder.<net.minecraft.world.level.block.entity.ChestBlockEntity>m_155273_(ChestBlock::newChest).m_58966_(null));

    /**
     * There is no facing, chest-type or waterlogged property here, unlike the game's ChestBlock,
     * so every chest has a single state.
     */
    public ChestBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) { super(properties); }

    private static net.minecraft.world.level.block.entity.ChestBlockEntity newChest(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        return new net.minecraft.world.level.block.entity.ChestBlockEntity(TYPE, pos, state);
    }

    /** newBlockEntity */
    @Override
    public net.minecraft.world.level.block.entity.BlockEntity m_142194_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        return newChest(pos, state);
    }
}
