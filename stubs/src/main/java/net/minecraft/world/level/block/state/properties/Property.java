// Stand-in for the host API type net.minecraft.world.level.block.state.properties.Property: only the members the archivist mod calls.
package net.minecraft.world.level.block.state.properties;

/**
 * No equals or hashCode here, so properties match only by identity; the game's properties compare
 * name, value class and values.
 */
public abstract class Property<T extends Comparable<T>> {
    private final Class<T> clazz;
    private final String name;

    protected Property(String name, Class<T> clazz) {
        this.clazz = clazz;
        this.name = name;
    }

    /** getName */
    public String m_61708_() { return name; }
    /** getValueClass */
    public Class<T> m_61709_() { return clazz; }
    /** getPossibleValues, in order */
    public abstract java.util.Collection<T> m_6908_();
    /** getName(value) */
    public abstract String m_6940_(T value);
    /** getValue(name) */
    public abstract java.util.Optional<T> m_6215_(String value);

    @Override
    public String toString() { return getClass().getSimpleName() + "{name=" + name + ", clazz=" + clazz + ", values=" + m_6908_() + "}"; }
}
