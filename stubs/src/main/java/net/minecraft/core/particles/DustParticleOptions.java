// Stand-in for the host API type net.minecraft.core.particles.DustParticleOptions: only the members the archivist mod calls.
package net.minecraft.core.particles;

/** Coloured dust: an RGB colour (0..1 each) and a size (0.01..4). */
public class DustParticleOptions implements net.minecraft.core.particles.ParticleOptions {
    private final float scale;

    /**
     * The colour argument is ignored here, unlike Minecraft, which keeps it.
     */
    public DustParticleOptions(org.joml.Vector3f color, float scale) {
        this.scale = Math.max(0.01F, Math.min(4.0F, scale));
    }

}
