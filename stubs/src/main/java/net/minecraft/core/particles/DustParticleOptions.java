// Stand-in for the host API type net.minecraft.core.particles.DustParticleOptions: only the members the archivist mod calls.
package net.minecraft.core.particles;

/** Coloured dust: an RGB colour (0..1 each) and a size (0.01..4). */
public class DustParticleOptions implements net.minecraft.core.particles.ParticleOptions {
    /** The type all dust options share. */
    public static final net.minecraft.core.particles.ParticleType<DustParticleOptions> DUST = new net.minecraft.core.particles.ParticleType<DustParticleOptions>(false) {};
    private final org.joml.Vector3f color;
    private final float scale;

    public DustParticleOptions(org.joml.Vector3f color, float scale) {
        this.color = new org.joml.Vector3f(color);
        this.scale = Math.max(0.01F, Math.min(4.0F, scale));
    }

    public net.minecraft.core.particles.ParticleType<?> m_6012_() { return DUST; }
}
