// Stand-in for the host API type net.minecraft.commands.arguments.EntityAnchorArgument: the feet or eyes of an entity as a point.
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {
    private EntityAnchorArgument() {}

    public enum Anchor {
        FEET("feet"), EYES("eyes");

        private final String name;

        Anchor(String name) { this.name = name; }

        /** apply: the anchor's point on the entity. */
        public net.minecraft.world.phys.Vec3 m_90377_(net.minecraft.world.entity.Entity entity) {
            return this == EYES ? entity.m_146892_() : entity.m_20182_();
        }

        /** getByName */
        public static Anchor m_90384_(String name) {
            for (Anchor a : values()) if (a.name.equals(name)) return a;
            return null;
        }
    }
}
