// Stand-in for the host API type com.mojang.serialization.Encoder: only the members the archivist mod calls.
package com.mojang.serialization;

public interface Encoder<A> {
    /** Writes the value onto the prefix (an empty value or a map to add to). */
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) { return encode(input, ops, ops.empty()); }
}
