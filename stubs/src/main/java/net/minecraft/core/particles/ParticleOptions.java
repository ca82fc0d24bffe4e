// Stand-in for the host API type net.minecraft.core.particles.ParticleOptions: only the members the archivist mod calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
