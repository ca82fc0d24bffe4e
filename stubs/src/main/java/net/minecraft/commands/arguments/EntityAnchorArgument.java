// Stand-in for the host API type net.minecraft.commands.arguments.EntityAnchorArgument: the feet or eyes of an entity as a point.
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {
    private EntityAnchorArgument() {}

    public enum Anchor {
        FEET("feet"), EYES("eyes");

        private final String name;

        Anchor(String name) { this.name = name; }


    }
}
