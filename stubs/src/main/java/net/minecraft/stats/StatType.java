// Stand-in for the host API type net.minecraft.stats.StatType: a kind of statistic, with one Stat per value.
package net.minecraft.stats;

public class StatType<T> {
    private final java.util.Map<T, Stat<T>> map = new java.util.concurrent.ConcurrentHashMap<>();

    public StatType() {}

    /** get: the stat of this type for the value. */
    public Stat<T> m_12902_(T value) { return map.computeIfAbsent(value, v -> new Stat<>(this, v)); }

}
