// Stand-in for the host API type net.minecraft.world.level.block.entity.BaseContainerBlockEntity: only the members the archivist mod calls.
package net.minecraft.world.level.block.entity;

/**
 * This stub holds no lock or custom name, unlike Minecraft's container block entity.
 */
public abstract class BaseContainerBlockEntity extends net.minecraft.world.level.block.entity.BlockEntity implements net.minecraft.world.Container {
    protected BaseContainerBlockEntity(net.minecraft.world.level.block.entity.BlockEntityType<?> type, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        super(type, pos, state);
    }
}
