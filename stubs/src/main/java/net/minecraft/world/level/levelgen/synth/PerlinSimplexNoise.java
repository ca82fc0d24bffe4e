// Stand-in for the host API type net.minecraft.world.level.levelgen.synth.PerlinSimplexNoise: only the members the archivist mod calls.
package net.minecraft.world.level.levelgen.synth;

/**
 * Octaves of simplex noise. Each listed octave n (0 = base, negative = larger features) is sampled
 * at frequency 2^n and weighted so the lower octaves count most.
 */
public class PerlinSimplexNoise {
    private final SimplexNoise[] noiseLevels;
    private final double highestFreqValueFactor;
    private final double highestFreqInputFactor;

    public PerlinSimplexNoise(net.minecraft.util.RandomSource random, java.util.List<Integer> octaves) {
        if (octaves.isEmpty()) throw new IllegalArgumentException("Need some octaves!");
        java.util.SortedSet<Integer> set = new java.util.TreeSet<>(octaves);
        int low = -set.first();
        int high = set.last();
        int total = low + high + 1;
        if (total < 1) throw new IllegalArgumentException("Total number of octaves needs to be >= 1");
        this.noiseLevels = new SimplexNoise[total];
        // The game seeds differently: the octave-0 noise is drawn first, absent octaves skip draws
        // instead of making a noise, and positive octaves come from a second random derived from
        // it.
        for (int i = 0; i < total; i++) {
            SimplexNoise noise = new SimplexNoise(random);
            noiseLevels[i] = set.contains(high - i) ? noise : null;
        }
        this.highestFreqInputFactor = Math.pow(2.0, high);
        this.highestFreqValueFactor = 1.0 / (Math.pow(2.0, total) - 1.0);
    }

    /** getValue(x, z, useOffsets) */
    public double m_75449_(double x, double z, boolean useNoiseOffsets) {
        double value = 0.0;
        double inFactor = highestFreqInputFactor;
        double valFactor = highestFreqValueFactor;
        for (SimplexNoise noise : noiseLevels) {
            if (noise != null) {
                value += noise.m_75464_(x * inFactor + (useNoiseOffsets ? noise.f_75460_ : 0.0), z * inFactor + (useNoiseOffsets ? noise.f_75461_ : 0.0)) * valFactor;
            }
            inFactor /= 2.0;
            valFactor *= 2.0;
        }
        return value;
    }
}
