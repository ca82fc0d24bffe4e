// Stand-in for the host API type net.minecraft.world.entity.ai.goal.RandomLookAroundGoal: only the members the archivist mod calls.
package net.minecraft.world.entity.ai.goal;

/** Now and then looks in a random horizontal direction for 1-2 seconds. */
public class RandomLookAroundGoal extends Goal {
    private final net.minecraft.world.entity.Mob mob;
    private double relX;
    private double relZ;
    private int lookTime;

    public RandomLookAroundGoal(net.minecraft.world.entity.Mob mob) {
        this.mob = mob;
        this.m_7021_(java.util.EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() { return mob.m_217043_().m_188501_() < 0.02F; }

    @Override
    public boolean m_8045_() { return lookTime >= 0; }

    @Override
    public void m_8056_() {
        double angle = (Math.PI * 2.0) * mob.m_217043_().m_188500_();
        this.relX = Math.cos(angle);
        this.relZ = Math.sin(angle);
        this.lookTime = 20 + mob.m_217043_().m_188503_(20);
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        this.lookTime--;
        mob.m_21563_().m_24946_(mob.m_20185_() + relX, mob.m_20188_(), mob.m_20189_() + relZ);
    }
}
