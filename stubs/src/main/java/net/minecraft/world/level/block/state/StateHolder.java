// Stand-in for the host API type net.minecraft.world.level.block.state.StateHolder: only the members the archivist mod calls.
package net.minecraft.world.level.block.state;

public abstract class StateHolder<O, S> {
    /** owner */
    protected final O f_61112_;
    private final java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values;
    private java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, java.util.Map<Comparable<?>, S>> neighbours;

    protected StateHolder(O owner, java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values) {
        this.f_61112_ = owner;
        this.values = java.util.Collections.unmodifiableMap(new java.util.LinkedHashMap<>(values));
    }

    /** getValue: throws when the state has no such property */
    public <T extends Comparable<T>> T m_61143_(net.minecraft.world.level.block.state.properties.Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + f_61112_);
        return property.m_61709_().cast(v);
    }


    /** setValue: the sibling state with that one value changed */
    public <T extends Comparable<T>, V extends T> S m_61124_(net.minecraft.world.level.block.state.properties.Property<T> property, V value) {
        Comparable<?> current = values.get(property);
        if (current == null) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + f_61112_);
        if (current.equals(value)) return self();
        S s = neighbours.get(property).get(value);
        if (s == null) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + f_61112_ + ", it is not an allowed value");
        return s;
    }



    /** hasProperty */
    public boolean m_61138_(net.minecraft.world.level.block.state.properties.Property<?> property) { return values.containsKey(property); }


    /** getValues */
    public java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> m_61148_() { return values; }

    @SuppressWarnings("unchecked")
    private S self() { return (S) this; }

    /** populateNeighbours: links each state to the states one property value away */
    public void m_61133_(java.util.Map<java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>>, S> all) {
        java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, java.util.Map<Comparable<?>, S>> table = new java.util.HashMap<>();
        for (java.util.Map.Entry<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> e : values.entrySet()) {
            net.minecraft.world.level.block.state.properties.Property<?> p = e.getKey();
            java.util.Map<Comparable<?>, S> row = new java.util.HashMap<>();
            for (Comparable<?> v : p.m_6908_()) {
                if (v.equals(e.getValue())) continue;
                java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> key = new java.util.LinkedHashMap<>(values);
                key.put(p, v);
                row.put(v, all.get(key));
            }
            table.put(p, row);
        }
        // Calling this again simply rebuilds the table here; the game's StateHolder throws
        // IllegalStateException when neighbours are already set.
        this.neighbours = table;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String toString() {
        StringBuilder b = new StringBuilder(String.valueOf(f_61112_));
        if (!values.isEmpty()) {
            b.append('[');
            boolean first = true;
            for (java.util.Map.Entry<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> e : values.entrySet()) {
                if (!first) b.append(',');
                first = false;
                net.minecraft.world.level.block.state.properties.Property p = e.getKey();
                b.append(p.m_61708_()).append('=').append(p.m_6940_(e.getValue()));
            }
            b.append(']');
        }
        return b.toString();
    }
}
