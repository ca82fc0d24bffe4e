// Stand-in for the host API type net.minecraft.world.level.biome.Biome: only the members the archivist mod calls.
package net.minecraft.world.level.biome;

public class Biome {
    private final net.minecraft.world.level.biome.MobSpawnSettings mobSettings;

    public Biome(float temperature, float downfall, net.minecraft.world.level.biome.MobSpawnSettings mobSettings) {
        // Temperature and downfall are dropped here, unlike in the game.
        this.mobSettings = mobSettings;
    }

    /** getMobSettings */
    public net.minecraft.world.level.biome.MobSpawnSettings m_47518_() { return mobSettings; }
}
