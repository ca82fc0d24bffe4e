// Stand-in for the host API type software.bernie.geckolib.model.DefaultedEntityGeoModel: only the members the archivist mod calls.
package software.bernie.geckolib.model;

public class DefaultedEntityGeoModel<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> extends software.bernie.geckolib.model.DefaultedGeoModel<T> {
    public DefaultedEntityGeoModel(net.minecraft.resources.ResourceLocation assetSubpath) {
        super(assetSubpath);
    }

    @Override
    protected String subtype() { return "entity"; }
}
