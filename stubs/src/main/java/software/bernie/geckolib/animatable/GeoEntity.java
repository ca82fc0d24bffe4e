// Stand-in for the host API type software.bernie.geckolib.animatable.GeoEntity: only the members the archivist mod calls.
package software.bernie.geckolib.animatable;

public interface GeoEntity extends software.bernie.geckolib.core.animatable.GeoAnimatable {
    /** An entity's animation clock is its tick count. */
    @Override
    default double getTick(Object entity) {
        return ((net.minecraft.world.entity.Entity) entity).f_19797_;
    }
}
