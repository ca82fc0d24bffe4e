// Stand-in for the host API type net.minecraft.world.level.storage.WorldData: the saved world's settings, as far as the mod reads them.
package net.minecraft.world.level.storage;

public interface WorldData {
    /** getLevelName */
    String m_5462_();
}
