// Stand-in for the host API type net.minecraft.world.level.block.SkullBlock: only the members the archivist mod calls.
package net.minecraft.world.level.block;

public class SkullBlock extends net.minecraft.world.level.block.AbstractSkullBlock {
    public SkullBlock(net.minecraft.world.level.block.SkullBlock.Type type, net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) { super(type, properties); }

    public interface Type {
    }

    public enum Types implements net.minecraft.world.level.block.SkullBlock.Type {
        SKELETON, WITHER_SKELETON, PLAYER, ZOMBIE, CREEPER, PIGLIN, DRAGON;
    }
}
