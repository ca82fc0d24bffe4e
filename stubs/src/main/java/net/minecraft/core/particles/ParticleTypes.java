// Stand-in for the host API type net.minecraft.core.particles.ParticleTypes: only the members the archivist mod calls.
package net.minecraft.core.particles;

/** The particle types the mod spawns (the stand-in draws no particles). */
public class ParticleTypes {
    private ParticleTypes() {}

    /**
     * None of these types is put in a registry here, unlike Minecraft, where each is registered
     * under its id.
     */
    public static final net.minecraft.core.particles.SimpleParticleType f_123747_ = new SimpleParticleType(false);
    public static final net.minecraft.core.particles.SimpleParticleType f_123760_ = new SimpleParticleType(false);
    public static final net.minecraft.core.particles.SimpleParticleType f_123762_ = new SimpleParticleType(false);
    public static final net.minecraft.core.particles.SimpleParticleType f_123789_ = new SimpleParticleType(false);
    public static final net.minecraft.core.particles.SimpleParticleType f_123796_ = new SimpleParticleType(false);
    public static final net.minecraft.core.particles.SimpleParticleType f_123810_ = new SimpleParticleType(false);
    public static final net.minecraft.core.particles.SimpleParticleType f_175827_ = new SimpleParticleType(false);
}
