// Stand-in for the host API type net.minecraft.client.renderer.RenderType: only the members the archivist mod calls.
// A render type is its name, vertex mode and format, and (for entity types) its texture; the
// factories hand out one instance per name and texture.
package net.minecraft.client.renderer;

public abstract class RenderType extends net.minecraft.client.renderer.RenderStateShard {
    private static final java.util.Map<String, RenderType> CACHE = new java.util.concurrent.ConcurrentHashMap<>();
    private final com.mojang.blaze3d.vertex.VertexFormat format;
    private final com.mojang.blaze3d.vertex.VertexFormat.Mode mode;
    private final net.minecraft.resources.ResourceLocation texture;

    protected RenderType(String name, com.mojang.blaze3d.vertex.VertexFormat format, com.mojang.blaze3d.vertex.VertexFormat.Mode mode, net.minecraft.resources.ResourceLocation texture) {
        super(name);
        this.format = format;
        this.mode = mode;
        this.texture = texture;
    }

    /** format */
    public com.mojang.blaze3d.vertex.VertexFormat m_110508_() { return format; }

    /** mode */
    public com.mojang.blaze3d.vertex.VertexFormat.Mode m_173186_() { return mode; }

    private static RenderType of(String name, net.minecraft.resources.ResourceLocation texture) {
        String key = texture == null ? name : name + "[" + texture + "]";
        // Every type made here has the same six-element entity format and quad mode, including
        // gui, lightning and cutoutMipped; in Minecraft those three use position-colour or block
        // formats.
        return CACHE.computeIfAbsent(key, k -> new CompositeRenderType(name, ENTITY_FORMAT, com.mojang.blaze3d.vertex.VertexFormat.Mode.QUADS, texture));
    }

    private static final com.mojang.blaze3d.vertex.VertexFormat ENTITY_FORMAT =
            new com.mojang.blaze3d.vertex.VertexFormat(java.util.List.of("Position", "Color", "UV0", "UV1", "UV2", "Normal"));

    /** armorCutoutNoCull */
    public static RenderType m_110431_(net.minecraft.resources.ResourceLocation texture) { return of("armor_cutout_no_cull", texture); }
    /** entityCutout */
    public static RenderType m_110452_(net.minecraft.resources.ResourceLocation texture) { return of("entity_cutout", texture); }
    /** entityCutoutNoCullZOffset */
    public static RenderType m_110458_(net.minecraft.resources.ResourceLocation texture) { return of("entity_cutout_no_cull_z_offset", texture); }
    /** entityTranslucentCull */
    public static RenderType m_110470_(net.minecraft.resources.ResourceLocation texture) { return of("entity_translucent_cull", texture); }
    /** entityTranslucent */
    public static RenderType m_110473_(net.minecraft.resources.ResourceLocation texture) { return of("entity_translucent", texture); }
    /** entityTranslucentEmissive */
    public static RenderType m_234338_(net.minecraft.resources.ResourceLocation texture) { return of("entity_translucent_emissive", texture); }
    /** cutoutMipped (block layer) */
    public static RenderType m_110463_() { return of("cutout_mipped", null); }
    /** gui (position-colour quads) */
    public static RenderType m_285907_() { return of("gui", null); }
    /** lightning */
    public static RenderType m_110502_() { return of("lightning", null); }

    private static final class CompositeRenderType extends RenderType {
        CompositeRenderType(String name, com.mojang.blaze3d.vertex.VertexFormat format, com.mojang.blaze3d.vertex.VertexFormat.Mode mode, net.minecraft.resources.ResourceLocation texture) {
            super(name, format, mode, texture);
        }
    }
}
