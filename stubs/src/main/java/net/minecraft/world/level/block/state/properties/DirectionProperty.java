// Stand-in for the host API type net.minecraft.world.level.block.state.properties.DirectionProperty: a facing property over some directions.
package net.minecraft.world.level.block.state.properties;

public class DirectionProperty extends net.minecraft.world.level.block.state.properties.EnumProperty<net.minecraft.core.Direction> {
    protected DirectionProperty(String name, java.util.Collection<net.minecraft.core.Direction> values) {
        super(name, net.minecraft.core.Direction.class, values);
    }

    /** create(name, filter) */
    public static net.minecraft.world.level.block.state.properties.DirectionProperty m_61546_(String name, java.util.function.Predicate<net.minecraft.core.Direction> filter) {
        return new DirectionProperty(name, java.util.Arrays.stream(net.minecraft.core.Direction.values()).filter(filter).toList());
    }

}
