// Stand-in for the host API type net.minecraft.world.phys.shapes.CollisionContext: only the members the archivist mod calls.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    /** isDescending */
    boolean m_6226_();

    /** empty: the context of no entity */
    static net.minecraft.world.phys.shapes.CollisionContext m_82749_() { return () -> false; }
}
