// Stand-in for the host API type net.minecraft.world.entity.EntityDimensions: only the members the archivist mod calls.
package net.minecraft.world.entity;

/** Width and height of an entity's box; a scalable one changes with the entity's scale, a fixed one does not. */
public class EntityDimensions {
    public final float f_20377_;
    public final float f_20378_;
    public final boolean f_20379_;

    public EntityDimensions(float width, float height, boolean fixed) {
        this.f_20377_ = width;
        this.f_20378_ = height;
        this.f_20379_ = fixed;
    }

    /** scalable */
    public static EntityDimensions m_20395_(float width, float height) { return new EntityDimensions(width, height, false); }


    /** makeBoundingBox(x, y, z): centred on x/z, standing on y */
    public net.minecraft.world.phys.AABB m_20393_(double x, double y, double z) {
        float half = this.f_20377_ / 2.0F;
        return new net.minecraft.world.phys.AABB(x - half, y, z - half, x + half, y + this.f_20378_, z + half);
    }

    @Override
    public String toString() { return "EntityDimensions w=" + f_20377_ + ", h=" + f_20378_ + ", fixed=" + f_20379_; }
}
