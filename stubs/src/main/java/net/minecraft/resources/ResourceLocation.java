// Stand-in for the host API type net.minecraft.resources.ResourceLocation: only the members the archivist mod calls.
package net.minecraft.resources;

/**
 * Holds a namespace and a path, each checked against its allowed characters, and parses
 * "namespace:path" text with minecraft as the default namespace.
 */
public class ResourceLocation implements Comparable<net.minecraft.resources.ResourceLocation> {
    public static final String f_179907_ = "minecraft";
    /** CODEC: written as "namespace:path" */
    public static final com.mojang.serialization.Codec<net.minecraft.resources.ResourceLocation> f_135803_ = new com.mojang.serialization.Codec<net.minecraft.resources.ResourceLocation>() {
        // Unlike the game's codec, which merges the string into the prefix, this encoder ignores
        // the prefix and returns the bare string.
        public <T> com.mojang.serialization.DataResult<T> encode(net.minecraft.resources.ResourceLocation input, com.mojang.serialization.DynamicOps<T> ops, T prefix) {
            return com.mojang.serialization.DataResult.success(ops.createString(input.toString()));
        }
        public <T> com.mojang.serialization.DataResult<com.mojang.datafixers.util.Pair<net.minecraft.resources.ResourceLocation, T>> decode(com.mojang.serialization.DynamicOps<T> ops, T input) {
            return ops.getStringValue(input).flatMap(s -> {
                net.minecraft.resources.ResourceLocation id = m_135820_(s);
                return id == null ? com.mojang.serialization.DataResult.error(() -> "Not a valid resource location: " + s)
                        : com.mojang.serialization.DataResult.success(com.mojang.datafixers.util.Pair.of(id, ops.empty()));
            });
        }
    };
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        String ns = namespace == null || namespace.isEmpty() ? f_179907_ : namespace;
        // Invalid text throws IllegalArgumentException here, where the game throws its own
        // ResourceLocationException.
        if (!validNamespace(ns)) throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace of location: " + ns + ":" + path);
        if (path == null || !validPath(path)) throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of location: " + ns + ":" + path);
        this.namespace = ns;
        this.path = path;
    }

    /** "namespace:path", or "path" in the minecraft namespace. */
    public ResourceLocation(String location) { this(split(location)[0], split(location)[1]); }

    private static String[] split(String location) {
        int i = location.indexOf(':');
        if (i < 0) return new String[]{f_179907_, location};
        return new String[]{i == 0 ? f_179907_ : location.substring(0, i), location.substring(i + 1)};
    }

    private static boolean validNamespace(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) return false;
        }
        return true;
    }

    private static boolean validPath(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || c == '/' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) return false;
        }
        return true;
    }

    public static net.minecraft.resources.ResourceLocation fromNamespaceAndPath(String namespace, String path) { return new ResourceLocation(namespace, path); }
    public static net.minecraft.resources.ResourceLocation parse(String location) { return new ResourceLocation(location); }
    /** tryParse: null when the text is not a valid location */
    public static net.minecraft.resources.ResourceLocation m_135820_(String location) {
        try {
            return new ResourceLocation(location);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String m_135815_() { return path; }
    public String m_135827_() { return namespace; }

    public int compareTo(net.minecraft.resources.ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o instanceof ResourceLocation r && namespace.equals(r.namespace) && path.equals(r.path);
    }

    @Override
    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    @Override
    public String toString() { return namespace + ":" + path; }
}
