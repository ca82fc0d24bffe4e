// Stand-in for the host API type net.minecraft.world.entity.ai.goal.WrappedGoal: a goal in a selector, with its priority and running state.
package net.minecraft.world.entity.ai.goal;

public class WrappedGoal extends Goal {
    private final Goal goal;
    private final int priority;
    private boolean isRunning;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    /** canBeReplacedBy: an interruptable goal gives way to one of higher priority (lower number) */
    public boolean m_26002_(WrappedGoal other) { return this.m_6767_() && other.m_26012_() < this.m_26012_(); }

    @Override public boolean m_8036_() { return goal.m_8036_(); }
    @Override public boolean m_8045_() { return goal.m_8045_(); }
    @Override public boolean m_6767_() { return goal.m_6767_(); }
    @Override
    public void m_8056_() {
        if (!this.isRunning) {
            this.isRunning = true;
            goal.m_8056_();
        }
    }
    @Override
    public void m_8041_() {
        if (this.isRunning) {
            this.isRunning = false;
            goal.m_8041_();
        }
    }
    @Override public boolean m_183429_() { return goal.m_183429_(); }
    @Override public void m_8037_() { goal.m_8037_(); }
    @Override public void m_7021_(java.util.EnumSet<Flag> flagSet) { goal.m_7021_(flagSet); }
    @Override public java.util.EnumSet<Flag> m_7684_() { return goal.m_7684_(); }

    /** isRunning */
    public boolean m_7620_() { return isRunning; }
    /** getPriority */
    public int m_26012_() { return priority; }
    /** getGoal */
    public Goal m_26015_() { return goal; }

    @Override
    public boolean equals(Object o) {
        return this == o || (o != null && getClass() == o.getClass() && goal.equals(((WrappedGoal) o).goal));
    }

    @Override
    public int hashCode() { return goal.hashCode(); }
}
