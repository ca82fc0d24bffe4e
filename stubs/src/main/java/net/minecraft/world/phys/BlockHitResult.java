// Stand-in for the host API type net.minecraft.world.phys.BlockHitResult: only the members the archivist mod calls.
package net.minecraft.world.phys;

public class BlockHitResult extends net.minecraft.world.phys.HitResult {
    private final net.minecraft.core.Direction direction;
    private final net.minecraft.core.BlockPos blockPos;
    private final boolean inside;

    public BlockHitResult(net.minecraft.world.phys.Vec3 location, net.minecraft.core.Direction direction, net.minecraft.core.BlockPos blockPos, boolean inside) {
        this(false, location, direction, blockPos, inside);
    }

    /**
     * The miss flag is ignored here, while the real class keeps it so that getType can report
     * MISS.
     */
    private BlockHitResult(boolean miss, net.minecraft.world.phys.Vec3 location, net.minecraft.core.Direction direction, net.minecraft.core.BlockPos blockPos, boolean inside) {
        super(location);
        this.direction = direction;
        this.blockPos = blockPos;
        this.inside = inside;
    }


    /** getBlockPos */
    public net.minecraft.core.BlockPos m_82425_() { return blockPos; }
    /** getDirection */
    public net.minecraft.core.Direction m_82434_() { return direction; }
}
