// Stand-in for the host API type net.minecraft.world.level.block.state.properties.EnumProperty: only the members the archivist mod calls.
package net.minecraft.world.level.block.state.properties;

public class EnumProperty<T extends Enum<T> & net.minecraft.util.StringRepresentable> extends net.minecraft.world.level.block.state.properties.Property<T> {
    private final java.util.List<T> values;
    private final java.util.Map<String, T> names = new java.util.LinkedHashMap<>();

    protected EnumProperty(String name, Class<T> clazz, java.util.Collection<T> values) {
        super(name, clazz);
        this.values = java.util.List.copyOf(values);
        for (T v : values) {
            String key = v.m_7912_();
            if (names.containsKey(key)) throw new IllegalArgumentException("Multiple values have the same name '" + key + "'");
            names.put(key, v);
        }
    }

    /** create(name, class): every constant */
    public static <T extends Enum<T> & net.minecraft.util.StringRepresentable> net.minecraft.world.level.block.state.properties.EnumProperty<T> m_61587_(String name, Class<T> clazz) {
        return new EnumProperty<>(name, clazz, java.util.Arrays.asList(clazz.getEnumConstants()));
    }



    public java.util.Collection<T> m_6908_() { return values; }
    public String m_6940_(T value) { return value.m_7912_(); }
    public java.util.Optional<T> m_6215_(String value) { return java.util.Optional.ofNullable(names.get(value)); }
}
