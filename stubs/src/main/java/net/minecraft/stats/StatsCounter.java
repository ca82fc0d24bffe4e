// Stand-in for the host API type net.minecraft.stats.StatsCounter: statistic values of one player.
package net.minecraft.stats;

public class StatsCounter {
    protected final java.util.Map<Stat<?>, Integer> stats = new java.util.concurrent.ConcurrentHashMap<>();

    public StatsCounter() {}

    /** increment */
    public void m_13023_(net.minecraft.world.entity.player.Player player, Stat<?> stat, int amount) {
        m_6085_(player, stat, (int) Math.min((long) m_13015_(stat) + amount, Integer.MAX_VALUE));
    }

    /** setValue */
    public void m_6085_(net.minecraft.world.entity.player.Player player, Stat<?> stat, int value) { stats.put(stat, value); }

    /** getValue */
    public int m_13015_(Stat<?> stat) { return stats.getOrDefault(stat, 0); }
}
