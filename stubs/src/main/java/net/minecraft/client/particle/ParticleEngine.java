// Stand-in for the host API type net.minecraft.client.particle.ParticleEngine: only the members the archivist mod calls.
package net.minecraft.client.particle;

public class ParticleEngine {
    /**
     * Built with no level or texture manager, unlike Minecraft's engine.
     */
    public ParticleEngine() {}
}
