// Stand-in for the host API type net.minecraft.world.level.CollisionGetter: only the members the archivist mod calls.
package net.minecraft.world.level;

public interface CollisionGetter extends net.minecraft.world.level.BlockGetter {
    /** getWorldBorder */
    net.minecraft.world.level.border.WorldBorder m_6857_();

}
