// Stand-in for the host API type net.minecraft.world.entity.ai.goal.GoalSelector: only the members the archivist mod calls.
package net.minecraft.world.entity.ai.goal;

/**
 * The goals of a mob with their priorities. Each tick running goals that can no longer continue stop;
 * goals that can start take their flags from running goals of lower priority (higher number); then
 * every running goal ticks.
 */
public class GoalSelector {
    private final java.util.Map<Goal.Flag, WrappedGoal> lockedFlags = new java.util.EnumMap<>(Goal.Flag.class);
    private final java.util.Set<WrappedGoal> availableGoals = new java.util.LinkedHashSet<>();
    private final java.util.EnumSet<Goal.Flag> disabledFlags = java.util.EnumSet.noneOf(Goal.Flag.class);
    private static final WrappedGoal NO_GOAL = new WrappedGoal(Integer.MAX_VALUE, new Goal() {
        @Override
        public boolean m_8036_() { return false; }
    }) {
        @Override
        public boolean m_7620_() { return false; }
    };

    public GoalSelector() {}

    /** addGoal */
    public void m_25352_(int priority, Goal goal) {
        this.availableGoals.add(new WrappedGoal(priority, goal));
    }

    /** removeAllGoals(filter): stops and removes every goal the filter accepts */
    public void m_262460_(java.util.function.Predicate<Goal> filter) {
        java.util.Iterator<WrappedGoal> it = availableGoals.iterator();
        while (it.hasNext()) {
            WrappedGoal wrapped = it.next();
            if (filter.test(wrapped.m_26015_())) {
                if (wrapped.m_7620_()) wrapped.m_8041_();
                it.remove();
            }
        }
    }


    private static boolean goalContainsAnyFlags(WrappedGoal goal, java.util.EnumSet<Goal.Flag> flags) {
        for (Goal.Flag flag : goal.m_7684_()) if (flags.contains(flag)) return true;
        return false;
    }

    private static boolean goalCanBeReplacedForAllFlags(WrappedGoal goal, java.util.Map<Goal.Flag, WrappedGoal> locked) {
        for (Goal.Flag flag : goal.m_7684_()) {
            if (!locked.getOrDefault(flag, NO_GOAL).m_26002_(goal)) return false;
        }
        return true;
    }

    /** tick */
    public void m_25373_() {
        for (WrappedGoal wrapped : new java.util.ArrayList<>(availableGoals)) {
            if (wrapped.m_7620_() && (goalContainsAnyFlags(wrapped, disabledFlags) || !wrapped.m_8045_())) {
                wrapped.m_8041_();
            }
        }
        lockedFlags.entrySet().removeIf(entry -> !entry.getValue().m_7620_());
        for (WrappedGoal wrapped : new java.util.ArrayList<>(availableGoals)) {
            if (!wrapped.m_7620_() && !goalContainsAnyFlags(wrapped, disabledFlags)
                    && goalCanBeReplacedForAllFlags(wrapped, lockedFlags) && wrapped.m_8036_()) {
                for (Goal.Flag flag : wrapped.m_7684_()) {
                    WrappedGoal previous = lockedFlags.getOrDefault(flag, NO_GOAL);
                    previous.m_8041_();
                    lockedFlags.put(flag, wrapped);
                }
                wrapped.m_8056_();
            }
        }
        for (WrappedGoal wrapped : new java.util.ArrayList<>(availableGoals)) {
            if (wrapped.m_7620_()) wrapped.m_8037_();
        }
    }

    /** getAvailableGoals */
    public java.util.Set<WrappedGoal> m_148105_() { return availableGoals; }

    /** getRunningGoals */
    public java.util.stream.Stream<WrappedGoal> m_25386_() {
        return new java.util.ArrayList<>(availableGoals).stream().filter(WrappedGoal::m_7620_);
    }

    /** disableControlFlag */
    public void m_25355_(Goal.Flag flag) { this.disabledFlags.add(flag); }
    /** enableControlFlag */
    public void m_25374_(Goal.Flag flag) { this.disabledFlags.remove(flag); }
    /** setControlFlag */
    public void m_25360_(Goal.Flag flag, boolean enabled) {
        if (enabled) this.m_25374_(flag);
        else this.m_25355_(flag);
    }
}
