// Stand-in for the host API type net.minecraft.world.DifficultyInstance: only the members the archivist mod calls.
package net.minecraft.world;

/** The local difficulty at a place: the base difficulty raised by world age, time spent in the chunk and moon phase. */
public class DifficultyInstance {
    private final net.minecraft.world.Difficulty base;
    private final float effectiveDifficulty;

    public DifficultyInstance(net.minecraft.world.Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
        this.effectiveDifficulty = calculate(base, levelTime, chunkInhabitedTime, moonBrightness);
    }

    private static float calculate(net.minecraft.world.Difficulty base, long levelTime, long chunkTime, float moon) {
        if (base == net.minecraft.world.Difficulty.PEACEFUL) return 0.0F;
        boolean hard = base == net.minecraft.world.Difficulty.HARD;
        float f = 0.75F;
        float g = net.minecraft.util.Mth.m_14036_(((float) levelTime - 72000.0F) / 1440000.0F, 0.0F, 1.0F) * 0.25F;
        f += g;
        float h = 0.0F;
        h += net.minecraft.util.Mth.m_14036_((float) chunkTime / 3600000.0F, 0.0F, 1.0F) * (hard ? 1.0F : 0.75F);
        h += net.minecraft.util.Mth.m_14036_(moon * 0.25F, 0.0F, g);
        if (base == net.minecraft.world.Difficulty.EASY) h *= 0.5F;
        f += h;
        return (float) base.m_19028_() * f;
    }

    /** getDifficulty */
    public net.minecraft.world.Difficulty m_19048_() { return base; }
}
