package com.valmeria.archivist.entity;
import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;
class DbgTest {
    @TempDir static Path dir;
    @Test void dbg() {
        Launcher game = Spawns.start(dir);
        ServerLevel o = game.level(Level.f_46428_);
        BlockPos eye = game.player().m_20183_().m_7494_();
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            if (dx != 0 || dz != 0) o.m_46597_(eye.m_7918_(dx, 0, dz), net.minecraft.world.level.block.Blocks.f_50069_.m_49966_());
        }
        o.m_8615_(18000L);
        System.out.println("isDay " + o.m_46461_() + " cfg " + com.valmeria.archivist.archivistconfig.getOverworldCopySpawnInterval()+ " gt " + o.m_46467_());
        com.valmeria.archivist.archivistconfig.setOverworldCopySpawnInterval(20);
        com.valmeria.archivist.archivistconfig.setOverworldCopySpawnChance(100);
        System.out.println("cfg " + com.valmeria.archivist.archivistconfig.getOverworldCopySpawnInterval() + " " + com.valmeria.archivist.archivistconfig.getOverworldCopySpawnChance()+ " max " + com.valmeria.archivist.archivistconfig.getOverworldCopyMaxPerPlayer());
        BlockPos p = o.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(40, 0, 0));
        System.out.println("hm " + p + " " + o.m_8055_(p) + " " + o.m_8055_(p.m_7495_()) + " player " + game.player().m_20182_());
        for (var e : o.m_8583_()) System.out.println("E " + e + " " + e.m_20182_());
        game.tick(40);
        for (var e : o.m_8583_()) System.out.println("E " + e + " " + e.m_20182_());
    }
}
