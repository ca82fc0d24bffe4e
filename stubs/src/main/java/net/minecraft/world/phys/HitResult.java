// Stand-in for the host API type net.minecraft.world.phys.HitResult: only the members the archivist mod calls.
package net.minecraft.world.phys;

public abstract class HitResult {
    /** location */
    protected final net.minecraft.world.phys.Vec3 f_82445_;

    protected HitResult(net.minecraft.world.phys.Vec3 location) { this.f_82445_ = location; }

    /** getType */
    public abstract net.minecraft.world.phys.HitResult.Type m_6662_();

    public enum Type {
        MISS, BLOCK, ENTITY;
    }
}
