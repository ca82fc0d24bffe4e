// Stand-in for the host API type net.minecraft.core.particles.SimpleParticleType: only the members the archivist mod calls.
package net.minecraft.core.particles;

/** A particle with no options: the type is its own options. */
public class SimpleParticleType extends net.minecraft.core.particles.ParticleType<net.minecraft.core.particles.SimpleParticleType> implements net.minecraft.core.particles.ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) { super(overrideLimiter); }

}
