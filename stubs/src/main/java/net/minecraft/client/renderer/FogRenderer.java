// Stand-in for the host API type net.minecraft.client.renderer.FogRenderer: only the members the archivist mod calls.
package net.minecraft.client.renderer;

public class FogRenderer {
    public FogRenderer() {}

    public enum FogMode {
        FOG_SKY, FOG_TERRAIN;
    }
}
