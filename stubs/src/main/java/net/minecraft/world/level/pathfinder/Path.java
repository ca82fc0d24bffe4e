// Stand-in for the host API type net.minecraft.world.level.pathfinder.Path: only the members the archivist mod calls.
package net.minecraft.world.level.pathfinder;

/**
 * The stand-in's paths are straight lines: one target block, whether it can be reached, and whether
 * the mob following it has arrived (PathNavigation marks that).
 */
public class Path {
    private final net.minecraft.core.BlockPos target;
    private boolean done;

    /**
     * The reached flag is ignored here; the game keeps it for canReach.
     */
    public Path(net.minecraft.core.BlockPos target, boolean reached) {
        this.target = target;
    }

    /** getTarget */
    public net.minecraft.core.BlockPos m_77406_() { return target; }
    /** isDone */
    public boolean m_77392_() { return done; }
    /** advance: the (single) node is passed */
    public void m_77374_() { this.done = true; }
}
