// Stand-in for the host API type net.minecraft.world.level.BlockAndTintGetter: only the members the archivist mod calls.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends net.minecraft.world.level.BlockGetter {
    /**
     * getBrightness: the stand-in keeps no light engine; block light is the strongest emission of a
     * block within reach, falling by one per block of taxicab distance, and sky light is 15 where
     * no solid block stands above and 0 under cover.
     */
    default int m_45517_(net.minecraft.world.level.LightLayer layer, net.minecraft.core.BlockPos pos) {
        if (layer == net.minecraft.world.level.LightLayer.SKY) {
            for (int y = pos.m_123342_() + 1; y < m_151558_(); y++) {
                if (m_8055_(new net.minecraft.core.BlockPos(pos.m_123341_(), y, pos.m_123343_())).m_60815_()) return 0;
            }
            return 15;
        }
        int best = 0;
        for (int dx = -14; dx <= 14; dx++) {
            for (int dy = -14 + Math.abs(dx); dy <= 14 - Math.abs(dx); dy++) {
                int rest = 14 - Math.abs(dx) - Math.abs(dy);
                for (int dz = -rest; dz <= rest; dz++) {
                    int dist = Math.abs(dx) + Math.abs(dy) + Math.abs(dz);
                    if (15 - dist <= best) continue;
                    int light = m_7146_(pos.m_7918_(dx, dy, dz)) - dist;
                    if (light > best) best = light;
                }
            }
        }
        return best;
    }
    /** canSeeSky */
    default boolean m_45527_(net.minecraft.core.BlockPos pos) { return m_45517_(net.minecraft.world.level.LightLayer.SKY, pos) >= m_7469_(); }
}
