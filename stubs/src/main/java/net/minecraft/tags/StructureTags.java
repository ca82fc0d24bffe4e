// Stand-in for the host API type net.minecraft.tags.StructureTags: only the members the archivist mod calls.
package net.minecraft.tags;

public class StructureTags {
    private StructureTags() {}

    /** EYE_OF_ENDER_LOCATED: the structures an eye of ender leads to (strongholds) */
    public static final net.minecraft.tags.TagKey<net.minecraft.world.level.levelgen.structure.Structure> f_215882_ =
            net.minecraft.tags.TagKey.m_203882_(net.minecraft.core.registries.Registries.f_256944_, new net.minecraft.resources.ResourceLocation("eye_of_ender_located"));
}
