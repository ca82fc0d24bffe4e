// Stand-in for the host API type net.minecraft.world.level.block.state.properties.BooleanProperty: a true/false block state property.
package net.minecraft.world.level.block.state.properties;

public class BooleanProperty extends net.minecraft.world.level.block.state.properties.Property<Boolean> {
    private static final java.util.List<Boolean> VALUES = java.util.List.of(true, false);

    protected BooleanProperty(String name) { super(name, Boolean.class); }

    /** create */
    public static net.minecraft.world.level.block.state.properties.BooleanProperty m_61465_(String name) { return new BooleanProperty(name); }

    public java.util.Collection<Boolean> m_6908_() { return VALUES; }
    public String m_6940_(Boolean value) { return value.toString(); }
    public java.util.Optional<Boolean> m_6215_(String value) {
        return "true".equals(value) ? java.util.Optional.of(true) : "false".equals(value) ? java.util.Optional.of(false) : java.util.Optional.empty();
    }
}
