// Stand-in for the host API type net.minecraft.util.random.WeightedRandomList: only the members the archivist mod calls.
package net.minecraft.util.random;

public class WeightedRandomList<E extends net.minecraft.util.random.WeightedEntry> {
    private final java.util.List<E> items;

    protected WeightedRandomList(java.util.List<? extends E> items) {
        this.items = java.util.List.copyOf(items);
        // The sum is dropped here; the game's list keeps this total weight for its random picks.
        int total = 0;
        for (E e : this.items) total += e.m_142631_().m_146281_();
    }

    /** create() */
    public static <E extends net.minecraft.util.random.WeightedEntry> net.minecraft.util.random.WeightedRandomList<E> m_146332_() { return new WeightedRandomList<>(java.util.List.of()); }
    /** create(List) */
    public static <E extends net.minecraft.util.random.WeightedEntry> net.minecraft.util.random.WeightedRandomList<E> m_146328_(java.util.List<E> items) { return new WeightedRandomList<>(items); }

    /** unwrap */
    public java.util.List<E> m_146338_() { return items; }
}
