/*
 * Declares fixed registry keys for this mod's custom levels, plus one dimension type key and one
 * biome key, all in the "archivist" namespace. The fields are plain identifiers with no
 * registration logic. DimensionShuffleBag groups the level keys by reference. dimmusic and
 * pixelate instead match levels by the string form of the id, such as "archivist:xor_world". A
 * path changed here must therefore also be changed in those string tables, or the level silently
 * loses its music or effect.
 */
package com.valmeria.archivist.dimension;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;

public class dimensionreg {
    /**
     * Every level key is built against the same registry root, Registries.f_256858_; only the path
     * differs between them.
     */
    public static final ResourceKey<Level> CHILDHOOD_HOME = ResourceKey.m_135785_(
            Registries.f_256858_,
            ResourceLocation.fromNamespaceAndPath("archivist", "childhoodhome")
    );
    public static final ResourceKey<Level> LIBRARY = ResourceKey.m_135785_(
            Registries.f_256858_,
            ResourceLocation.fromNamespaceAndPath("archivist", "library")
    );
    public static final ResourceKey<Level> OLD_NETHER = ResourceKey.m_135785_(
            Registries.f_256858_,
            ResourceLocation.fromNamespaceAndPath("archivist", "old_nether")
    );
    public static final ResourceKey<Level> XOR_WORLD = ResourceKey.m_135785_(
            Registries.f_256858_,
            ResourceLocation.fromNamespaceAndPath("archivist", "xor_world")
    );
    public static final ResourceKey<Level> M4KB_WORLD = ResourceKey.m_135785_(
            Registries.f_256858_,
            ResourceLocation.fromNamespaceAndPath("archivist", "m4kb_world")
    );
    public static final ResourceKey<Level> MANSION_DIM = ResourceKey.m_135785_(
            Registries.f_256858_,
            ResourceLocation.fromNamespaceAndPath("archivist", "mansion_dim")
    );
    public static final ResourceKey<Level> ECHO_CHAMBER_KEY = ResourceKey.m_135785_(
            Registries.f_256858_,
            ResourceLocation.fromNamespaceAndPath("archivist", "echo_chamber")
    );
    public static final ResourceKey<Level> LABYRINTH_LEVEL = ResourceKey.m_135785_(
            Registries.f_256858_,
            ResourceLocation.fromNamespaceAndPath("archivist", "labyrinth")
    );
    /**
     * The field name and the path differ: JAVA_FAR_LANDS uses the path "far_lands", the string
     * dimmusic maps its track to.
     */
    public static final ResourceKey<Level> JAVA_FAR_LANDS     = ResourceKey.m_135785_(
            Registries.f_256858_,
            ResourceLocation.fromNamespaceAndPath("archivist", "far_lands")
    );
    public static final ResourceKey<Level> BEDROCK_FAR_LANDS  = ResourceKey.m_135785_(
            Registries.f_256858_,
            ResourceLocation.fromNamespaceAndPath("archivist", "bedrock_far_lands")
    );
    /**
     * The four-L spelling is the real path and must match "archivist:villllage" in dimmusic.
     */
    public static final ResourceKey<Level>      VILLLLAGE =
            ResourceKey.m_135785_(Registries.f_256858_,
                    ResourceLocation.fromNamespaceAndPath("archivist", "villllage"));

    public static final ResourceKey<Level> NEVERFORGETYOU = ResourceKey.m_135785_(Registries.f_256858_,
            ResourceLocation.fromNamespaceAndPath("archivist","neverforgetyou"));
    /**
     * Built against a different registry root, Registries.f_256787_, and typed as a DimensionType
     * key rather than a level key.
     */
    public static final ResourceKey<DimensionType> LABYRINTH_TYPE = ResourceKey.m_135785_(Registries.f_256787_, ResourceLocation.fromNamespaceAndPath("archivist", "labyrinth_type"));
    /**
     * Shares the "villllage" path with the level key above but stays a separate key, because the
     * registry root is Registries.f_256952_ and the type is Biome.
     */
    public static final ResourceKey<Biome>      VILLLLAGE_BIOME =
    ResourceKey.m_135785_(Registries.f_256952_,
   ResourceLocation.fromNamespaceAndPath("archivist", "villllage"));
}
