// Stand-in for the host API type com.mojang.serialization.JsonOps: DynamicOps over Gson's JsonElement (the format of data json files).
package com.mojang.serialization;

public class JsonOps implements DynamicOps<com.google.gson.JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {}

    public com.google.gson.JsonElement empty() { return com.google.gson.JsonNull.INSTANCE; }
    public com.google.gson.JsonElement emptyMap() { return new com.google.gson.JsonObject(); }
    public com.google.gson.JsonElement createString(String value) { return new com.google.gson.JsonPrimitive(value); }
    public com.google.gson.JsonElement createNumeric(Number value) { return new com.google.gson.JsonPrimitive(value); }
    public com.google.gson.JsonElement createBoolean(boolean value) { return new com.google.gson.JsonPrimitive(value); }
    public com.google.gson.JsonElement createList(java.util.stream.Stream<com.google.gson.JsonElement> values) {
        com.google.gson.JsonArray a = new com.google.gson.JsonArray();
        values.forEach(a::add);
        return a;
    }

    public DataResult<String> getStringValue(com.google.gson.JsonElement input) {
        // Only string primitives pass here; the library's JsonOps also accepts a number and
        // returns its text.
        if (input instanceof com.google.gson.JsonPrimitive p && p.isString()) return DataResult.success(p.getAsString());
        return DataResult.error(() -> "Not a string: " + input);
    }
    public DataResult<Number> getNumberValue(com.google.gson.JsonElement input) {
        if (input instanceof com.google.gson.JsonPrimitive p) {
            if (p.isNumber()) return DataResult.success(p.getAsNumber());
            if (p.isBoolean()) return DataResult.success(p.getAsBoolean() ? 1 : 0);
        }
        return DataResult.error(() -> "Not a number: " + input);
    }
    public DataResult<Boolean> getBooleanValue(com.google.gson.JsonElement input) {
        if (input instanceof com.google.gson.JsonPrimitive p) {
            if (p.isBoolean()) return DataResult.success(p.getAsBoolean());
            if (p.isNumber()) return DataResult.success(p.getAsNumber().byteValue() != 0);
        }
        return DataResult.error(() -> "Not a boolean: " + input);
    }
    public DataResult<java.util.stream.Stream<com.google.gson.JsonElement>> getStream(com.google.gson.JsonElement input) {
        if (input instanceof com.google.gson.JsonArray a) {
            java.util.List<com.google.gson.JsonElement> items = new java.util.ArrayList<>();
            // JsonNull items are kept as they are; the library maps them to null.
            a.forEach(items::add);
            return DataResult.success(items.stream());
        }
        return DataResult.error(() -> "Not a json array: " + input);
    }
    public DataResult<java.util.stream.Stream<com.mojang.datafixers.util.Pair<com.google.gson.JsonElement, com.google.gson.JsonElement>>> getMapValues(com.google.gson.JsonElement input) {
        if (input instanceof com.google.gson.JsonObject o) {
            // JsonNull values stay in the pairs here, whereas the library turns them into null.
            return DataResult.success(o.entrySet().stream().map(e -> com.mojang.datafixers.util.Pair.of((com.google.gson.JsonElement) new com.google.gson.JsonPrimitive(e.getKey()), e.getValue())));
        }
        return DataResult.error(() -> "Not a json object: " + input);
    }
    public DataResult<com.google.gson.JsonElement> mergeToMap(com.google.gson.JsonElement map, com.google.gson.JsonElement key, com.google.gson.JsonElement value) {
        if (!(map instanceof com.google.gson.JsonObject) && !(map instanceof com.google.gson.JsonNull)) return DataResult.error(() -> "mergeToMap called with not a map: " + map);
        if (!(key instanceof com.google.gson.JsonPrimitive p) || !p.isString()) return DataResult.error(() -> "key is not a string: " + key);
        com.google.gson.JsonObject out = new com.google.gson.JsonObject();
        if (map instanceof com.google.gson.JsonObject o) o.entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
        out.add(key.getAsString(), value);
        return DataResult.success(out);
    }
}
