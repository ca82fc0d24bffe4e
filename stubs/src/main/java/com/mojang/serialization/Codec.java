// Stand-in for the host API type com.mojang.serialization.Codec: only the members the archivist mod calls.
package com.mojang.serialization;

public interface Codec<A> extends com.mojang.serialization.Encoder<A>, com.mojang.serialization.Decoder<A> {

    /** A codec from separate encode and decode halves. */
    static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder) {
        return new Codec<A>() {
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return encoder.encode(input, ops, prefix); }
            public <T> DataResult<com.mojang.datafixers.util.Pair<A, T>> decode(DynamicOps<T> ops, T input) { return decoder.decode(ops, input); }
            @Override public String toString() { return "Codec[" + encoder + " " + decoder + "]"; }
        };
    }

    /** unit: writes nothing and always reads the given value */
    static <A> Codec<A> unit(A value) {
        // Encoding returns the prefix unchanged and decoding accepts any input; the library builds
        // unit from a map codec, so it writes an empty map and reads only maps.
        return new Codec<A>() {
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return DataResult.success(prefix); }
            public <T> DataResult<com.mojang.datafixers.util.Pair<A, T>> decode(DynamicOps<T> ops, T input) { return DataResult.success(com.mojang.datafixers.util.Pair.of(value, input)); }
            @Override public String toString() { return "UnitCodec[" + value + "]"; }
        };
    }

    private static <A> Codec<A> primitive(String name, java.util.function.BiFunction<DynamicOps<Object>, Object, DataResult<A>> read,
                                          java.util.function.BiFunction<DynamicOps<Object>, A, Object> write) {
        return new Codec<A>() {
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return DataResult.success((T) write.apply((DynamicOps<Object>) ops, input)); }
            @SuppressWarnings("unchecked")
            public <T> DataResult<com.mojang.datafixers.util.Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return read.apply((DynamicOps<Object>) ops, input).map(a -> com.mojang.datafixers.util.Pair.of(a, ops.empty()));
            }
            @Override public String toString() { return name; }
        };
    }

    Codec<Integer> INT = primitive("Int", (ops, t) -> ops.getNumberValue(t).map(Number::intValue), DynamicOps::createNumeric);

    /** fieldOf: this codec as the value under one key of a map */
    default com.mojang.serialization.MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<A>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, T input) {
                return ops.get(input, name).flatMap(v -> self.parse(ops, v));
            }
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T map) {
                return self.encodeStart(ops, input).flatMap(v -> ops.mergeToMap(map, ops.createString(name), v));
            }
            @Override public String toString() { return "Field[" + name + ": " + self + "]"; }
        };
    }

    /** xmap: the same data read and written as another type */
    default <S> Codec<S> xmap(java.util.function.Function<? super A, ? extends S> to, java.util.function.Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<S>() {
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) { return self.encode(from.apply(input), ops, prefix); }
            public <T> DataResult<com.mojang.datafixers.util.Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).map(p -> com.mojang.datafixers.util.Pair.of(to.apply(p.getFirst()), p.getSecond()));
            }
            @Override public String toString() { return self + "[xmapped]"; }
        };
    }

    /** listOf */
    default Codec<java.util.List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<java.util.List<A>>() {
            public <T> DataResult<T> encode(java.util.List<A> input, DynamicOps<T> ops, T prefix) {
                java.util.List<T> out = new java.util.ArrayList<>();
                for (A a : input) {
                    DataResult<T> r = self.encodeStart(ops, a);
                    if (r.result().isEmpty()) return DataResult.error(() -> r.error().get().message());
                    out.add(r.result().get());
                }
                return DataResult.success(ops.createList(out.stream()));
            }
            public <T> DataResult<com.mojang.datafixers.util.Pair<java.util.List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    java.util.List<A> out = new java.util.ArrayList<>();
                    for (T t : (Iterable<T>) stream::iterator) {
                        DataResult<A> r = self.parse(ops, t);
                        // The first element that fails ends decoding with only its message; the
                        // library decodes every element, keeps the good ones as a partial result
                        // and returns the failed ones as the remainder.
                        if (r.result().isEmpty()) return DataResult.error(() -> r.error().get().message());
                        out.add(r.result().get());
                    }
                    return DataResult.success(com.mojang.datafixers.util.Pair.of(java.util.List.copyOf(out), ops.empty()));
                });
            }
            @Override public String toString() { return "ListCodec[" + self + "]"; }
        };
    }

    /**
     * dispatch: values written as a map holding a type key (read with this codec) and the fields of
     * the codec that type names.
     */
    default <E> Codec<E> dispatch(String typeKey, java.util.function.Function<? super E, ? extends A> type, java.util.function.Function<? super A, ? extends Codec<? extends E>> codec) {
        Codec<A> self = this;
        return new Codec<E>() {
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encode(E input, DynamicOps<T> ops, T prefix) {
                A t = type.apply(input);
                Codec<E> c = (Codec<E>) codec.apply(t);
                // The element codec's output is always merged with the type key into one map; the
                // library does that only for map codecs and puts any other codec's value under a
                // "value" key, reading it back from there.
                return c.encode(input, ops, ops.emptyMap()).flatMap(body ->
                        self.encodeStart(ops, t).flatMap(k -> ops.mergeToMap(body, ops.createString(typeKey), k)));
            }
            public <T> DataResult<com.mojang.datafixers.util.Pair<E, T>> decode(DynamicOps<T> ops, T input) {
                return ops.get(input, typeKey).flatMap(k -> self.parse(ops, k)).flatMap(t -> {
                    Codec<? extends E> c = codec.apply(t);
                    if (c == null) return DataResult.error(() -> "No codec for type " + t);
                    return c.parse(ops, input).map(e -> com.mojang.datafixers.util.Pair.of((E) e, input));
                });
            }
            @Override public String toString() { return "KeyDispatchCodec[" + self + "]"; }
        };
    }
}
