// Stand-in for the host API type net.minecraft.stats.Stat: one statistic (a type and a value, e.g. custom / deaths).
package net.minecraft.stats;

public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }



    @Override
    public String toString() { return "Stat{" + value + "}"; }
}
