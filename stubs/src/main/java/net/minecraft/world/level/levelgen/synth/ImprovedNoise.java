// Stand-in for the host API type net.minecraft.world.level.levelgen.synth.ImprovedNoise: only the members the archivist mod calls.
package net.minecraft.world.level.levelgen.synth;

/** Gradient (Perlin) noise over a permutation and offset drawn from the random source; values lie about in -1..1. */
public final class ImprovedNoise {
    private final int[] perm;
    /** xo, yo, zo: the random offset of the lattice */
    public final double f_75321_;
    public final double f_75322_;
    public final double f_75323_;

    public ImprovedNoise(net.minecraft.util.RandomSource random) {
        this.f_75321_ = random.m_188500_() * 256.0;
        this.f_75322_ = random.m_188500_() * 256.0;
        this.f_75323_ = random.m_188500_() * 256.0;
        this.perm = permutation(random);
    }

    /** 0..255 shuffled by the random source, written twice so that perm[i + 1] needs no wrap (SimplexNoise uses it too) */
    static int[] permutation(net.minecraft.util.RandomSource random) {
        int[] p = new int[512];
        for (int i = 0; i < 256; i++) p[i] = i;
        for (int i = 0; i < 256; i++) {
            int j = random.m_188503_(256 - i) + i;
            int t = p[i];
            p[i] = p[j];
            p[j] = t;
        }
        System.arraycopy(p, 0, p, 256, 256);
        return p;
    }

    /** noise(x, y, z) */
    public double m_164308_(double x, double y, double z) {
        x += f_75321_;
        y += f_75322_;
        z += f_75323_;
        int xi = (int) Math.floor(x), yi = (int) Math.floor(y), zi = (int) Math.floor(z);
        double xf = x - xi, yf = y - yi, zf = z - zi;
        int X = xi & 255, Y = yi & 255, Z = zi & 255;
        double u = fade(xf), v = fade(yf), w = fade(zf);
        int a = perm[X] + Y, aa = perm[a] + Z, ab = perm[a + 1] + Z;
        int b = perm[X + 1] + Y, ba = perm[b] + Z, bb = perm[b + 1] + Z;
        return lerp(w,
                lerp(v, lerp(u, grad(perm[aa], xf, yf, zf), grad(perm[ba], xf - 1, yf, zf)),
                        lerp(u, grad(perm[ab], xf, yf - 1, zf), grad(perm[bb], xf - 1, yf - 1, zf))),
                lerp(v, lerp(u, grad(perm[aa + 1], xf, yf, zf - 1), grad(perm[ba + 1], xf - 1, yf, zf - 1)),
                        lerp(u, grad(perm[ab + 1], xf, yf - 1, zf - 1), grad(perm[bb + 1], xf - 1, yf - 1, zf - 1))));
    }

    private static double fade(double t) { return t * t * t * (t * (t * 6 - 15) + 10); }

    private static double lerp(double t, double a, double b) { return a + t * (b - a); }

    private static double grad(int hash, double x, double y, double z) {
        int h = hash & 15;
        double u = h < 8 ? x : y;
        double v = h < 4 ? y : (h == 12 || h == 14 ? x : z);
        return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
    }
}
