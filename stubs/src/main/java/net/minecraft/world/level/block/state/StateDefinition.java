// Stand-in for the host API type net.minecraft.world.level.block.state.StateDefinition: only the members the archivist mod calls.
package net.minecraft.world.level.block.state;

public class StateDefinition<O, S extends net.minecraft.world.level.block.state.StateHolder<O, S>> {
    private final O owner;
    private final java.util.SortedMap<String, net.minecraft.world.level.block.state.properties.Property<?>> propertiesByName;
    private final java.util.List<S> states;

    /** Builds every combination of property values, properties taken in name order. */
    protected StateDefinition(O owner, Factory<O, S> factory, java.util.Map<String, net.minecraft.world.level.block.state.properties.Property<?>> properties) {
        this.owner = owner;
        this.propertiesByName = java.util.Collections.unmodifiableSortedMap(new java.util.TreeMap<>(properties));
        java.util.List<java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>>> combos = new java.util.ArrayList<>();
        combos.add(new java.util.LinkedHashMap<>());
        for (net.minecraft.world.level.block.state.properties.Property<?> p : propertiesByName.values()) {
            java.util.List<java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>>> next = new java.util.ArrayList<>();
            for (java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> c : combos) {
                for (Comparable<?> v : p.m_6908_()) {
                    java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> m = new java.util.LinkedHashMap<>(c);
                    m.put(p, v);
                    next.add(m);
                }
            }
            combos = next;
        }
        java.util.Map<java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>>, S> byValues = new java.util.LinkedHashMap<>();
        java.util.List<S> list = new java.util.ArrayList<>();
        for (java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> c : combos) {
            S s = factory.create(owner, c);
            byValues.put(c, s);
            list.add(s);
        }
        for (S s : list) s.m_61133_(byValues);
        this.states = java.util.Collections.unmodifiableList(list);
    }

    /** any: the first state */
    public S m_61090_() { return states.get(0); }
    /** getProperty(name) */
    public net.minecraft.world.level.block.state.properties.Property<?> m_61081_(String name) { return propertiesByName.get(name); }

    @Override
    public String toString() { return "StateDefinition{block=" + owner + ", properties=" + propertiesByName.keySet() + "}"; }

    /** Makes one state of the owner from its property values. */
    public interface Factory<O, S> {
        S create(O owner, java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values);
    }

    public static class Builder<O, S extends net.minecraft.world.level.block.state.StateHolder<O, S>> {
        private final O owner;
        private final java.util.Map<String, net.minecraft.world.level.block.state.properties.Property<?>> properties = new java.util.LinkedHashMap<>();

        public Builder(O owner) { this.owner = owner; }

        /** add */
        public net.minecraft.world.level.block.state.StateDefinition.Builder<O, S> m_61104_(net.minecraft.world.level.block.state.properties.Property<?>... props) {
            for (net.minecraft.world.level.block.state.properties.Property<?> p : props) {
                if (p.m_6908_().size() <= 1) throw new IllegalArgumentException(owner + " attempted use property " + p.m_61708_() + " with <= 1 possible values");
                // A repeated name silently replaces the earlier property here, whereas the game's
                // builder throws on a duplicate name and also checks names against a pattern.
                properties.put(p.m_61708_(), p);
            }
            return this;
        }

        /** create */
        public net.minecraft.world.level.block.state.StateDefinition<O, S> m_61101_(Factory<O, S> factory) {
            return new StateDefinition<>(owner, factory, properties);
        }
    }
}
