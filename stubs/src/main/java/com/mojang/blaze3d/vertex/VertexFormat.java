// Stand-in for the host API type com.mojang.blaze3d.vertex.VertexFormat: only the members the archivist mod calls.
package com.mojang.blaze3d.vertex;

public class VertexFormat {

    /**
     * The names are discarded here; real formats keep their elements.
     */
    public VertexFormat(java.util.List<String> elementNames) {
    }


    public enum Mode {
        LINES, LINE_STRIP, DEBUG_LINES, DEBUG_LINE_STRIP, TRIANGLES, TRIANGLE_STRIP, TRIANGLE_FAN, QUADS;
    }
}
