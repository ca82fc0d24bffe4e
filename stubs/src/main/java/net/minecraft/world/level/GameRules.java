// Stand-in for the host API type net.minecraft.world.level.GameRules: only the members the archivist mod calls.
package net.minecraft.world.level;

/** The server's game rules, each a Value under its key (nothing reads the values back, so they are not kept). */
public class GameRules {
    private static final java.util.Map<Key<?>, java.util.function.Supplier<? extends Value<?>>> GAME_RULE_TYPES = new java.util.LinkedHashMap<>();

    private static <T extends Value<T>> Key<T> register(String name, java.util.function.Supplier<T> factory) {
        Key<T> key = new Key<>(name);
        GAME_RULE_TYPES.put(key, factory);
        return key;
    }

    // The two rules the mod switches off; which vanilla rules these field names stand for is not
    // certain, so they carry the names below.
    public static final Key<BooleanValue> f_46124_ = register("doInsomnia", () -> new BooleanValue(true));
    public static final Key<BooleanValue> f_46125_ = register("announceAdvancements", () -> new BooleanValue(true));

    private final java.util.Map<Key<?>, Value<?>> rules = new java.util.LinkedHashMap<>();

    public GameRules() {
        GAME_RULE_TYPES.forEach((k, f) -> rules.put(k, f.get()));
    }

    /** getRule */
    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) { return (T) rules.get(key); }

    public static final class Key<T extends Value<T>> {
        private final String id;
        public Key(String id) { this.id = id; }
        @Override public String toString() { return id; }
    }

    public abstract static class Value<T extends Value<T>> {
    }

    public static class BooleanValue extends Value<BooleanValue> {
        public BooleanValue(boolean value) { }
        /** set */
        public void m_46246_(boolean value, net.minecraft.server.MinecraftServer server) { }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        public IntegerValue(int value) { }
    }
}
