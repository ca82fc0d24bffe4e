// Stand-in for the host API type net.minecraft.tags.TagKey: only the members the archivist mod calls.
package net.minecraft.tags;

public record TagKey<T>(net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<T>> f_203867_, net.minecraft.resources.ResourceLocation f_203868_) {
    /** create */
    public static <T> net.minecraft.tags.TagKey<T> m_203882_(net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<T>> registry, net.minecraft.resources.ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** registry */
    public net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<T>> f_203867_() { return f_203867_; }
    /** location */
    public net.minecraft.resources.ResourceLocation f_203868_() { return f_203868_; }

    @Override
    public String toString() { return "TagKey[" + f_203867_.m_135782_() + " / " + f_203868_ + "]"; }
}
