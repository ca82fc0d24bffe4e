// Stand-in for the host API type net.minecraft.client.renderer.DimensionSpecialEffects: only the members the archivist mod calls.
package net.minecraft.client.renderer;

public abstract class DimensionSpecialEffects {

    /**
     * Ignores all five arguments; Minecraft's class keeps them for its getters.
     */
    public DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType, boolean forceBrightLightmap, boolean constantAmbientLight) {
    }

    /** getBrightnessDependentFogColor */
    public abstract net.minecraft.world.phys.Vec3 m_5927_(net.minecraft.world.phys.Vec3 fogColor, float brightness);

    /** isFoggyAt */
    public abstract boolean m_5781_(int x, int y);


    public enum SkyType {
        NONE, NORMAL, END;
    }
}
