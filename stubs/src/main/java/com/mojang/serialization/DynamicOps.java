// Stand-in for the host API type com.mojang.serialization.DynamicOps: how codecs read and write one data format.
package com.mojang.serialization;

public interface DynamicOps<T> {
    T empty();
    T emptyMap();
    T createString(String value);
    T createNumeric(Number value);
    T createBoolean(boolean value);
    T createList(java.util.stream.Stream<T> values);

    DataResult<String> getStringValue(T input);
    DataResult<Number> getNumberValue(T input);
    DataResult<Boolean> getBooleanValue(T input);
    DataResult<java.util.stream.Stream<T>> getStream(T input);
    /** The entries of a map value. */
    DataResult<java.util.stream.Stream<com.mojang.datafixers.util.Pair<T, T>>> getMapValues(T input);

    /** A copy of the map with the entry added (an empty value counts as an empty map). */
    DataResult<T> mergeToMap(T map, T key, T value);

    /** The value under the key of a map. */
    default DataResult<T> get(T input, String key) {
        return getMapValues(input).flatMap(entries -> {
            java.util.Optional<T> found = entries.filter(p -> getStringValue(p.getFirst()).result().map(key::equals).orElse(false))
                    .map(com.mojang.datafixers.util.Pair::getSecond).findFirst();
            return found.isPresent() ? DataResult.success(found.get()) : DataResult.error(() -> "No key " + key + " in " + input);
        });
    }
}
