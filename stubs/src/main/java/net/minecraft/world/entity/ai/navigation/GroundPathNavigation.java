// Stand-in for the host API type net.minecraft.world.entity.ai.navigation.GroundPathNavigation: only the members the archivist mod calls.
package net.minecraft.world.entity.ai.navigation;

/**
 * setCanOpenDoors does nothing in this stub; the game hands the flag to its path node evaluator.
 */
public class GroundPathNavigation extends PathNavigation {

    public GroundPathNavigation(net.minecraft.world.entity.Mob mob, net.minecraft.world.level.Level level) {
        super(mob, level);
    }

    /** setCanOpenDoors */
    public void m_26477_(boolean canOpenDoors) { }
}
