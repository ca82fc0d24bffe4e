// Stand-in for the host API type net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal: only the members the archivist mod calls.
package net.minecraft.world.entity.ai.goal;

/** A random stroll that, on land, keeps to land (the stand-in has no water test, so it strolls as usual). */
public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {

    public WaterAvoidingRandomStrollGoal(net.minecraft.world.entity.PathfinderMob mob, double speedModifier) {
        this(mob, speedModifier, 0.001F);
    }

    public WaterAvoidingRandomStrollGoal(net.minecraft.world.entity.PathfinderMob mob, double speedModifier, float probability) {
        // probability is dropped here, and no position choice keeps the mob on land.
        super(mob, speedModifier);
    }
}
