// Stand-in for the host API type net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity: only the members the archivist mod calls.
package net.minecraft.world.level.block.entity;

/**
 * This stub holds no loot table or seed, unlike Minecraft's randomizable container.
 */
public abstract class RandomizableContainerBlockEntity extends net.minecraft.world.level.block.entity.BaseContainerBlockEntity {
    protected RandomizableContainerBlockEntity(net.minecraft.world.level.block.entity.BlockEntityType<?> type, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        super(type, pos, state);
    }
}
