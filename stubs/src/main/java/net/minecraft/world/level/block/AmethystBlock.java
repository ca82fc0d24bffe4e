// Stand-in for the host API type net.minecraft.world.level.block.AmethystBlock: only the members the archivist mod calls.
package net.minecraft.world.level.block;

/**
 * There is no projectile-hit chime here, unlike the game's block.
 */
public class AmethystBlock extends net.minecraft.world.level.block.Block {
    public AmethystBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) { super(properties); }
}
