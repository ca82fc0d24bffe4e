// Stand-in for the host API type net.minecraft.world.level.storage.loot.LootParams: only the members the archivist mod calls.
package net.minecraft.world.level.storage.loot;

/** What a loot roll is made in: the level and the named parameters (origin, tool, entity...). */
public class LootParams {

    /**
     * Keeps neither the level nor the parameters, unlike the real class, which stores both.
     */
    LootParams(net.minecraft.server.level.ServerLevel level, java.util.Map<String, Object> params) {
    }

    public static class Builder {
        private final net.minecraft.server.level.ServerLevel level;
        private final java.util.Map<String, Object> params = new java.util.LinkedHashMap<>();

        public Builder(net.minecraft.server.level.ServerLevel level) { this.level = level; }

        public LootParams create() { return new LootParams(level, params); }
    }
}
