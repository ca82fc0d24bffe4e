// Stand-in for the host API type com.mojang.serialization.MapCodec: only the members the archivist mod calls.
package com.mojang.serialization;

/** Reads and writes a value as some of the entries of a map. */
public abstract class MapCodec<A> {
    public MapCodec() {}

    /**
     * Unlike the library's MapCodec, which decodes from a MapLike view and encodes into a
     * RecordBuilder, both methods here work directly on the raw value T.
     */
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, T input);

    /** Adds this value's entries to the map. */
    public abstract <T> DataResult<T> encode(A input, DynamicOps<T> ops, T map);

    /** codec: the entries as a whole map value */
    public com.mojang.serialization.Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<A>() {
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return self.encode(input, ops, prefix == null || prefix.equals(ops.empty()) ? ops.emptyMap() : prefix);
            }
            public <T> DataResult<com.mojang.datafixers.util.Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).map(a -> com.mojang.datafixers.util.Pair.of(a, input));
            }
            @Override public String toString() { return self.toString(); }
        };
    }

    /** xmap */
    public <S> com.mojang.serialization.MapCodec<S> xmap(java.util.function.Function<? super A, ? extends S> to, java.util.function.Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<S>() {
            public <T> DataResult<S> decode(DynamicOps<T> ops, T input) { return self.decode(ops, input).map(to); }
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T map) { return self.encode(from.apply(input), ops, map); }
            @Override public String toString() { return self + "[xmapped]"; }
        };
    }

    /** forGetter: this field of a record, read from the record with the getter */
    public <O> com.mojang.serialization.codecs.RecordCodecBuilder<O, A> forGetter(java.util.function.Function<O, A> getter) {
        return com.mojang.serialization.codecs.RecordCodecBuilder.of(getter, this);
    }
}
