// Stand-in for the host API type net.minecraft.stats.Stats: the custom statistics the mod reads.
package net.minecraft.stats;

public class Stats {
    private Stats() {}

    /** CUSTOM */
    public static final StatType<net.minecraft.resources.ResourceLocation> f_12988_ = new StatType<>();
    /** DEATHS */
    public static final net.minecraft.resources.ResourceLocation f_12935_ = new net.minecraft.resources.ResourceLocation("minecraft", "deaths");
    /** SLEEP_IN_BED */
    public static final net.minecraft.resources.ResourceLocation f_12969_ = new net.minecraft.resources.ResourceLocation("minecraft", "sleep_in_bed");
    /** PLAY_TIME */
    public static final net.minecraft.resources.ResourceLocation f_144255_ = new net.minecraft.resources.ResourceLocation("minecraft", "play_time");
}
