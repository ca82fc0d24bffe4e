// Stand-in for the host API type net.minecraft.stats.StatsCounter: statistic values of one player.
package net.minecraft.stats;

public class StatsCounter {
    protected final java.util.Map<Stat<?>, Integer> stats = new java.util.concurrent.ConcurrentHashMap<>();

    public StatsCounter() {}



    /** getValue */
    public int m_13015_(Stat<?> stat) { return stats.getOrDefault(stat, 0); }
}
