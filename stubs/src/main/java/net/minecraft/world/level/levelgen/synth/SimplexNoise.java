// Stand-in for the host API type net.minecraft.world.level.levelgen.synth.SimplexNoise: 2D simplex noise over a random permutation (the octaves of PerlinSimplexNoise).
package net.minecraft.world.level.levelgen.synth;

public class SimplexNoise {
    /**
     * Entries 6 to 11 differ from the game, whose 3D gradients with z = 0 give
     * (1,0),(-1,0),(0,1),(0,-1),(0,1),(0,-1) there; same seeds sample other values.
     */
    private static final int[][] GRADIENTS = {{1, 1}, {-1, 1}, {1, -1}, {-1, -1}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {-1, 1}, {1, -1}, {-1, -1}};
    private static final double F2 = 0.5 * (Math.sqrt(3.0) - 1.0);
    private static final double G2 = (3.0 - Math.sqrt(3.0)) / 6.0;
    private final int[] perm;
    /** xo, yo: the random offset */
    public final double f_75460_;
    public final double f_75461_;

    public SimplexNoise(net.minecraft.util.RandomSource random) {
        this.f_75460_ = random.m_188500_() * 256.0;
        this.f_75461_ = random.m_188500_() * 256.0;
        random.m_188500_();
        this.perm = ImprovedNoise.permutation(random);
    }

    private double corner(int gi, double x, double y) {
        double t = 0.5 - x * x - y * y;
        if (t < 0) return 0.0;
        t *= t;
        int[] g = GRADIENTS[gi % 12];
        return t * t * (g[0] * x + g[1] * y);
    }

    /** getValue(x, y): about -1..1 */
    public double m_75464_(double x, double y) {
        double s = (x + y) * F2;
        int i = (int) Math.floor(x + s), j = (int) Math.floor(y + s);
        double t = (i + j) * G2;
        double x0 = x - (i - t), y0 = y - (j - t);
        int i1 = x0 > y0 ? 1 : 0, j1 = x0 > y0 ? 0 : 1;
        double x1 = x0 - i1 + G2, y1 = y0 - j1 + G2;
        double x2 = x0 - 1.0 + 2.0 * G2, y2 = y0 - 1.0 + 2.0 * G2;
        int ii = i & 255, jj = j & 255;
        double n = corner(perm[ii + perm[jj]], x0, y0)
                + corner(perm[ii + i1 + perm[jj + j1]], x1, y1)
                + corner(perm[ii + 1 + perm[jj + 1]], x2, y2);
        return 70.0 * n;
    }
}
