// Stand-in for the host API type com.mojang.blaze3d.vertex.DefaultVertexFormat: only the members the archivist mod calls.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    /** POSITION_COLOR */
    public static final VertexFormat f_85815_ = new VertexFormat(java.util.List.of("Position", "Color"));
    /** POSITION_TEX */
    public static final VertexFormat f_85817_ = new VertexFormat(java.util.List.of("Position", "UV0"));
}
