// Stand-in for the host API type net.minecraft.world.level.levelgen.LegacyRandomSource: the plain RandomSource that RandomSource.create returns.
package net.minecraft.world.level.levelgen;

public class LegacyRandomSource implements net.minecraft.util.RandomSource {
    private final java.util.Random random;

    public LegacyRandomSource(long seed) { this.random = new java.util.Random(seed); }

    public int m_188503_(int bound) {
        if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
        return random.nextInt(bound);
    }
    public long m_188505_() { return random.nextLong(); }
    public boolean m_188499_() { return random.nextBoolean(); }
    public float m_188501_() { return random.nextFloat(); }
    public double m_188500_() { return random.nextDouble(); }
}
