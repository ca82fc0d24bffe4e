// Stand-in for the host API type net.minecraft.core.particles.ParticleType: only the members the archivist mod calls.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends net.minecraft.core.particles.ParticleOptions> {

    /**
     * overrideLimiter is ignored here, unlike Minecraft's ParticleType, which keeps it.
     */
    protected ParticleType(boolean overrideLimiter) { }

}
