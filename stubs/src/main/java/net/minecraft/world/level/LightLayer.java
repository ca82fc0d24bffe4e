// Stand-in for the host API type net.minecraft.world.level.LightLayer: only the members the archivist mod calls.
package net.minecraft.world.level;

public enum LightLayer {
    SKY, BLOCK;
}
