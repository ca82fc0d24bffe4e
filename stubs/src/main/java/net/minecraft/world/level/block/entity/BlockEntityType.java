// Stand-in for the host API type net.minecraft.world.level.block.entity.BlockEntityType: only the members the archivist mod calls.
package net.minecraft.world.level.block.entity;

public class BlockEntityType<T extends net.minecraft.world.level.block.entity.BlockEntity> {

    /**
     * This stub drops all three arguments, whereas Minecraft keeps them to create block entities
     * and to check valid blocks.
     */
    public BlockEntityType(BlockEntitySupplier<? extends T> factory, java.util.Set<net.minecraft.world.level.block.Block> validBlocks, Object dataType) {
    }



    @FunctionalInterface
    public interface BlockEntitySupplier<T extends net.minecraft.world.level.block.entity.BlockEntity> {
        /** create */
        T m_155267_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state);
    }

    public static final class Builder<T extends net.minecraft.world.level.block.entity.BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;
        private final java.util.Set<net.minecraft.world.level.block.Block> validBlocks;

        private Builder(BlockEntitySupplier<? extends T> factory, java.util.Set<net.minecraft.world.level.block.Block> validBlocks) {
            this.factory = factory;
            this.validBlocks = validBlocks;
        }

        /** of */
        public static <T extends net.minecraft.world.level.block.entity.BlockEntity> net.minecraft.world.level.block.entity.BlockEntityType.Builder<T> m_155273_(BlockEntitySupplier<? extends T> factory, net.minecraft.world.level.block.Block... blocks) {
            // Set.of throws on a repeated block, whereas Minecraft's copy accepts duplicates.
            return new Builder<>(factory, java.util.Set.of(blocks));
        }

        /** build(dataFixerType) */
        public net.minecraft.world.level.block.entity.BlockEntityType<T> m_58966_(Object dataType) {
            return new BlockEntityType<>(factory, validBlocks, dataType);
        }
    }
}
