// Stand-in for the host API type net.minecraft.world.level.LevelTimeAccess: only the members the archivist mod calls.
package net.minecraft.world.level;

public interface LevelTimeAccess extends net.minecraft.world.level.LevelReader {
    /** dayTime */
    long m_8044_();

    /** getTimeOfDay: 0..1 through the day cycle, 0 at noon-ish as in the game (0.25 offset) */
    default float m_46942_(float partialTick) {
        java.util.OptionalLong fixed = m_6042_().f_63854_();
        long time = fixed.isPresent() ? fixed.getAsLong() : m_8044_();
        double d = ((double) (time % 24000L) / 24000.0) - 0.25;
        d = d - Math.floor(d);
        double e = 0.5 - Math.cos(d * Math.PI) / 2.0;
        return (float) (d * 2.0 + e) / 3.0F;
    }
    /** getMoonPhase */
    default int m_46941_() { return (int) (m_8044_() / 24000L % 8L + 8L) % 8; }
}
