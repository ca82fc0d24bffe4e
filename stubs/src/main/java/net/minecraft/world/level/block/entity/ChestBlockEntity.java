// Stand-in for the host API type net.minecraft.world.level.block.entity.ChestBlockEntity: only the members the archivist mod calls.
package net.minecraft.world.level.block.entity;

public class ChestBlockEntity extends net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity {
    public ChestBlockEntity(net.minecraft.world.level.block.entity.BlockEntityType<?> type, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        super(type, pos, state);
    }
}
