// Stand-in for the host API type net.minecraft.world.phys.HitResult: only the members the archivist mod calls.
package net.minecraft.world.phys;

public abstract class HitResult {

    /**
     * The location is discarded, while the real class stores it.
     */
    protected HitResult(net.minecraft.world.phys.Vec3 location) { }

    public enum Type {
        MISS, BLOCK, ENTITY;
    }
}
