// Stand-in for the host API type net.minecraft.client.particle.Particle: only the members the archivist mod calls.
package net.minecraft.client.particle;

public abstract class Particle {
    /**
     * Takes no level or position here, unlike Minecraft's Particle.
     */
    protected Particle() {}
}
