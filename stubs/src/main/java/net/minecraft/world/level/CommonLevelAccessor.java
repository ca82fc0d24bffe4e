// Stand-in for the host API type net.minecraft.world.level.CommonLevelAccessor: only the members the archivist mod calls.
package net.minecraft.world.level;

public interface CommonLevelAccessor extends net.minecraft.world.level.EntityGetter, net.minecraft.world.level.LevelReader, net.minecraft.world.level.LevelSimulatedRW {
    @Override
    default net.minecraft.core.BlockPos m_5452_(net.minecraft.world.level.levelgen.Heightmap.Types type, net.minecraft.core.BlockPos pos) {
        return LevelReader.super.m_5452_(type, pos);
    }

}
