// Stand-in for the host API type com.mojang.serialization.codecs.RecordCodecBuilder: only the members the archivist mod calls.
package com.mojang.serialization.codecs;

/**
 * Part of a record codec: writes some fields taken from the whole record O, and reads them back as
 * a value F. Fields combine through Instance.group(...).apply(instance, constructor).
 */
public final class RecordCodecBuilder<O, F> implements com.mojang.datafixers.kinds.App<com.mojang.serialization.codecs.RecordCodecBuilder.Mu<O>, F> {
    private final com.mojang.serialization.MapCodec<O> writer;
    private final com.mojang.serialization.MapCodec<F> reader;

    private RecordCodecBuilder(com.mojang.serialization.MapCodec<O> writer, com.mojang.serialization.MapCodec<F> reader) {
        this.writer = writer;
        this.reader = reader;
    }

    public static final class Mu<O> implements com.mojang.datafixers.kinds.K1 {}

    public static <O, F> RecordCodecBuilder<O, F> unbox(com.mojang.datafixers.kinds.App<Mu<O>, F> box) { return (RecordCodecBuilder<O, F>) box; }

    /** of(getter, field) */
    public static <O, F> RecordCodecBuilder<O, F> of(java.util.function.Function<O, F> getter, com.mojang.serialization.MapCodec<F> field) {
        com.mojang.serialization.MapCodec<O> writer = new com.mojang.serialization.MapCodec<O>() {
            public <T> com.mojang.serialization.DataResult<O> decode(com.mojang.serialization.DynamicOps<T> ops, T input) {
                return com.mojang.serialization.DataResult.error(() -> "write-only");
            }
            public <T> com.mojang.serialization.DataResult<T> encode(O input, com.mojang.serialization.DynamicOps<T> ops, T map) {
                return field.encode(getter.apply(input), ops, map);
            }
        };
        return new RecordCodecBuilder<>(writer, field);
    }

    public static <O> Instance<O> instance() { return new Instance<>(); }

    /** create: the codec of the record the builder function describes */
    public static <O> com.mojang.serialization.Codec<O> create(java.util.function.Function<Instance<O>, ? extends com.mojang.datafixers.kinds.App<Mu<O>, O>> builder) {
        return mapCodec(builder).codec();
    }

    /** mapCodec */
    public static <O> com.mojang.serialization.MapCodec<O> mapCodec(java.util.function.Function<Instance<O>, ? extends com.mojang.datafixers.kinds.App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> built = unbox(builder.apply(new Instance<>()));
        return new com.mojang.serialization.MapCodec<O>() {
            public <T> com.mojang.serialization.DataResult<O> decode(com.mojang.serialization.DynamicOps<T> ops, T input) { return built.reader.decode(ops, input); }
            public <T> com.mojang.serialization.DataResult<T> encode(O input, com.mojang.serialization.DynamicOps<T> ops, T map) { return built.writer.encode(input, ops, map); }
            @Override public String toString() { return "RecordCodec"; }
        };
    }

    public static final class Instance<O> implements com.mojang.datafixers.kinds.Applicative<RecordCodecBuilder.Mu<O>, RecordCodecBuilder.Instance.Mu<O>> {
        public static final class Mu<O> implements com.mojang.datafixers.kinds.Applicative.Mu {}

        /**
         * Here group has overloads for at most three fields, while the library's Instance offers
         * many more.
         */
        public <T1> com.mojang.datafixers.Products.P1<RecordCodecBuilder.Mu<O>, T1> group(com.mojang.datafixers.kinds.App<RecordCodecBuilder.Mu<O>, T1> t1) {
            return new com.mojang.datafixers.Products.P1<>(t1);
        }

        public <T1, T2> com.mojang.datafixers.Products.P2<RecordCodecBuilder.Mu<O>, T1, T2> group(com.mojang.datafixers.kinds.App<RecordCodecBuilder.Mu<O>, T1> t1, com.mojang.datafixers.kinds.App<RecordCodecBuilder.Mu<O>, T2> t2) {
            return new com.mojang.datafixers.Products.P2<>(t1, t2);
        }

        public <T1, T2, T3> com.mojang.datafixers.Products.P3<RecordCodecBuilder.Mu<O>, T1, T2, T3> group(com.mojang.datafixers.kinds.App<RecordCodecBuilder.Mu<O>, T1> t1, com.mojang.datafixers.kinds.App<RecordCodecBuilder.Mu<O>, T2> t2, com.mojang.datafixers.kinds.App<RecordCodecBuilder.Mu<O>, T3> t3) {
            return new com.mojang.datafixers.Products.P3<>(t1, t2, t3);
        }

        /** point: a value that reads as a constant and writes nothing */
        public <A> com.mojang.datafixers.kinds.App<RecordCodecBuilder.Mu<O>, A> point(A value) {
            return of(o -> value, new com.mojang.serialization.MapCodec<A>() {
                public <T> com.mojang.serialization.DataResult<A> decode(com.mojang.serialization.DynamicOps<T> ops, T input) { return com.mojang.serialization.DataResult.success(value); }
                public <T> com.mojang.serialization.DataResult<T> encode(A input, com.mojang.serialization.DynamicOps<T> ops, T map) { return com.mojang.serialization.DataResult.success(map); }
            });
        }

        public <A, R> com.mojang.datafixers.kinds.App<RecordCodecBuilder.Mu<O>, R> map(java.util.function.Function<? super A, ? extends R> func, com.mojang.datafixers.kinds.App<RecordCodecBuilder.Mu<O>, A> ts) {
            RecordCodecBuilder<O, A> b = unbox(ts);
            return new RecordCodecBuilder<O, R>(b.writer, b.reader.xmap(func, r -> { throw new UnsupportedOperationException(); }));
        }

        public <A, B, R> com.mojang.datafixers.kinds.App<RecordCodecBuilder.Mu<O>, R> apply2(java.util.function.BiFunction<A, B, R> func, com.mojang.datafixers.kinds.App<RecordCodecBuilder.Mu<O>, A> a, com.mojang.datafixers.kinds.App<RecordCodecBuilder.Mu<O>, B> b) {
            RecordCodecBuilder<O, A> ba = unbox(a);
            RecordCodecBuilder<O, B> bb = unbox(b);
            com.mojang.serialization.MapCodec<O> writer = new com.mojang.serialization.MapCodec<O>() {
                public <T> com.mojang.serialization.DataResult<O> decode(com.mojang.serialization.DynamicOps<T> ops, T input) {
                    return com.mojang.serialization.DataResult.error(() -> "write-only");
                }
                public <T> com.mojang.serialization.DataResult<T> encode(O input, com.mojang.serialization.DynamicOps<T> ops, T map) {
                    return ba.writer.encode(input, ops, map).flatMap(m -> bb.writer.encode(input, ops, m));
                }
            };
            com.mojang.serialization.MapCodec<R> reader = new com.mojang.serialization.MapCodec<R>() {
                public <T> com.mojang.serialization.DataResult<R> decode(com.mojang.serialization.DynamicOps<T> ops, T input) {
                    // If the first field fails here, the second is never read and only that first
                    // error comes back; the library decodes both fields and combines their errors
                    // and partial results.
                    return ba.reader.decode(ops, input).flatMap(av -> bb.reader.decode(ops, input).map(bv -> func.apply(av, bv)));
                }
                public <T> com.mojang.serialization.DataResult<T> encode(R input, com.mojang.serialization.DynamicOps<T> ops, T map) {
                    return com.mojang.serialization.DataResult.error(() -> "read-only");
                }
            };
            return new RecordCodecBuilder<>(writer, reader);
        }
    }
}
