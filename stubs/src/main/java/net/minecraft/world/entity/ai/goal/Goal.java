// Stand-in for the host API type net.minecraft.world.entity.ai.goal.Goal: only the members the archivist mod calls.
package net.minecraft.world.entity.ai.goal;

/** One behaviour of a mob, run by a GoalSelector; its flags say which controls it takes. */
public abstract class Goal {
    private final java.util.EnumSet<Flag> flags = java.util.EnumSet.noneOf(Flag.class);

    /** canUse */
    public abstract boolean m_8036_();
    /** canContinueToUse */
    public boolean m_8045_() { return this.m_8036_(); }
    /** isInterruptable */
    public boolean m_6767_() { return true; }
    /** start */
    public void m_8056_() { }
    /** stop */
    public void m_8041_() { }
    /** requiresUpdateEveryTick */
    public boolean m_183429_() { return false; }
    /** tick */
    public void m_8037_() { }

    /** setFlags */
    public void m_7021_(java.util.EnumSet<Flag> flagSet) {
        this.flags.clear();
        this.flags.addAll(flagSet);
    }
    /** getFlags */
    public java.util.EnumSet<Flag> m_7684_() { return flags; }

    /** adjustedTickDelay: goals tick every other game tick unless they ask for every tick */
    protected int m_183277_(int ticks) { return this.m_183429_() ? ticks : (ticks + 1) / 2; }

    @Override
    public String toString() { return getClass().getSimpleName(); }

    public enum Flag {
        MOVE, LOOK, JUMP, TARGET;
    }
}
