// Stand-in for the host API type com.mojang.serialization.Decoder: only the members the archivist mod calls.
package com.mojang.serialization;

public interface Decoder<A> {
    /** Reads a value, returning it with the input that remains. */
    <T> DataResult<com.mojang.datafixers.util.Pair<A, T>> decode(DynamicOps<T> ops, T input);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decode(ops, input).map(com.mojang.datafixers.util.Pair::getFirst); }
}
