// Stand-in for the host API type net.minecraft.world.level.block.state.properties.IntegerProperty: a ranged integer block state property.
package net.minecraft.world.level.block.state.properties;

public class IntegerProperty extends net.minecraft.world.level.block.state.properties.Property<Integer> {
    private final java.util.List<Integer> values;
    private final int min;
    private final int max;

    protected IntegerProperty(String name, int min, int max) {
        super(name, Integer.class);
        if (min < 0 || max <= min) throw new IllegalArgumentException("Bad range " + min + ".." + max + " for " + name);
        this.min = min;
        this.max = max;
        java.util.List<Integer> v = new java.util.ArrayList<>();
        for (int i = min; i <= max; i++) v.add(i);
        this.values = java.util.List.copyOf(v);
    }

    /** create */
    public static net.minecraft.world.level.block.state.properties.IntegerProperty m_61631_(String name, int min, int max) { return new IntegerProperty(name, min, max); }

    public java.util.Collection<Integer> m_6908_() { return values; }
    public String m_6940_(Integer value) { return value.toString(); }
    public java.util.Optional<Integer> m_6215_(String value) {
        try {
            int v = Integer.parseInt(value);
            return v >= min && v <= max ? java.util.Optional.of(v) : java.util.Optional.empty();
        } catch (NumberFormatException e) {
            return java.util.Optional.empty();
        }
    }
}
