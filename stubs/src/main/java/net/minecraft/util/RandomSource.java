// Stand-in for the host API type net.minecraft.util.RandomSource: only the members the archivist mod calls.
package net.minecraft.util;

public interface RandomSource {
    /** create() */
    static net.minecraft.util.RandomSource m_216327_() { return new net.minecraft.world.level.levelgen.LegacyRandomSource(System.nanoTime() ^ 0x5DEECE66DL * System.identityHashCode(new Object())); }
    /** create(long) */
    static net.minecraft.util.RandomSource m_216335_(long seed) { return new net.minecraft.world.level.levelgen.LegacyRandomSource(seed); }

    /** nextInt(int) */
    int m_188503_(int bound);
    /** nextLong */
    long m_188505_();
    /** nextBoolean */
    boolean m_188499_();
    /** nextFloat */
    float m_188501_();
    /** nextDouble */
    double m_188500_();

}
