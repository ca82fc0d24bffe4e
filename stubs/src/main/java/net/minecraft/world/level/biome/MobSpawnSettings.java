// Stand-in for the host API type net.minecraft.world.level.biome.MobSpawnSettings: only the members the archivist mod calls.
package net.minecraft.world.level.biome;

/** The mobs a biome spawns, per category. */
public class MobSpawnSettings {
    private final java.util.Map<net.minecraft.world.entity.MobCategory, net.minecraft.util.random.WeightedRandomList<SpawnerData>> spawners;

    public MobSpawnSettings(java.util.Map<net.minecraft.world.entity.MobCategory, net.minecraft.util.random.WeightedRandomList<SpawnerData>> spawners) {
        this.spawners = java.util.Map.copyOf(spawners);
    }

    /** getMobs */
    public net.minecraft.util.random.WeightedRandomList<SpawnerData> m_151798_(net.minecraft.world.entity.MobCategory category) {
        return spawners.getOrDefault(category, net.minecraft.util.random.WeightedRandomList.m_146332_());
    }

    public static class SpawnerData extends net.minecraft.util.random.WeightedEntry.IntrusiveBase {
        /** type */
        public final net.minecraft.world.entity.EntityType<?> f_48404_;

        public SpawnerData(net.minecraft.world.entity.EntityType<?> type, int weight, int minCount, int maxCount) {
            // minCount and maxCount are dropped here, whereas the game's SpawnerData keeps both as
            // fields.
            super(weight);
            this.f_48404_ = type;
        }
    }
}
