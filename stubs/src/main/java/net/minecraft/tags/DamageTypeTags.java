// Stand-in for the host API type net.minecraft.tags.DamageTypeTags: only the members the archivist mod calls.
package net.minecraft.tags;

public class DamageTypeTags {
    private DamageTypeTags() {}

    /** IS_FIRE: the fire and burning damage types */
    public static final net.minecraft.tags.TagKey<net.minecraft.world.damagesource.DamageType> f_268745_ =
            net.minecraft.tags.TagKey.m_203882_(net.minecraft.core.registries.Registries.f_268580_, new net.minecraft.resources.ResourceLocation("is_fire"));
}
