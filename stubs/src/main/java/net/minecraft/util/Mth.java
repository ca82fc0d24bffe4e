// Stand-in for the host API type net.minecraft.util.Mth: only the members the archivist mod calls.
package net.minecraft.util;

/**
 * sin and cos call Math directly; the game's Mth reads a lookup table instead.
 */
public class Mth {

    private Mth() {}

    /** clamp(double) */
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    /** clamp(float) */
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    /** clamp(int) */
    public static int m_14045_(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    /** sin */
    public static float m_14031_(float v) { return (float) Math.sin(v); }
    /** cos */
    public static float m_14089_(float v) { return (float) Math.cos(v); }
    /** lerp(float) */
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }
}
