// Stand-in for the host API type software.bernie.geckolib.model.DefaultedGeoModel: only the members the archivist mod calls.
package software.bernie.geckolib.model;

public abstract class DefaultedGeoModel<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> extends software.bernie.geckolib.model.GeoModel<T> {
    private final net.minecraft.resources.ResourceLocation modelPath;
    private final net.minecraft.resources.ResourceLocation texturePath;
    private final net.minecraft.resources.ResourceLocation animationsPath;

    /** Paths under geo/, textures/ and animations/ by the subtype and the asset path. */
    public DefaultedGeoModel(net.minecraft.resources.ResourceLocation assetSubpath) {
        String ns = assetSubpath.m_135827_();
        String path = assetSubpath.m_135815_();
        this.modelPath = new net.minecraft.resources.ResourceLocation(ns, "geo/" + subtype() + "/" + path + ".geo.json");
        this.texturePath = new net.minecraft.resources.ResourceLocation(ns, "textures/" + subtype() + "/" + path + ".png");
        this.animationsPath = new net.minecraft.resources.ResourceLocation(ns, "animations/" + subtype() + "/" + path + ".animation.json");
    }

    protected abstract String subtype();

    @Override
    public net.minecraft.resources.ResourceLocation getModelResource(T animatable) { return modelPath; }

    @Override
    public net.minecraft.resources.ResourceLocation getTextureResource(T animatable) { return texturePath; }

    @Override
    public net.minecraft.resources.ResourceLocation getAnimationResource(T animatable) { return animationsPath; }
}
