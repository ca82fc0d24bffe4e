// Stand-in for the host API type net.minecraft.world.level.block.IronBarsBlock: only the members the archivist mod calls.
package net.minecraft.world.level.block;

public class IronBarsBlock extends net.minecraft.world.level.block.CrossCollisionBlock {
    public IronBarsBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) { super(properties); }
}
