// Stand-in for the host API type com.mojang.datafixers.Products: only the members the archivist mod calls.
package com.mojang.datafixers;

public interface Products {
    final class P1<F extends com.mojang.datafixers.kinds.K1, T1> {
        private final com.mojang.datafixers.kinds.App<F, T1> t1;

        public P1(com.mojang.datafixers.kinds.App<F, T1> t1) { this.t1 = t1; }

        public <R> com.mojang.datafixers.kinds.App<F, R> apply(com.mojang.datafixers.kinds.Applicative<F, ?> instance, java.util.function.Function<T1, R> function) {
            return instance.map(function, t1);
        }
    }

    final class P2<F extends com.mojang.datafixers.kinds.K1, T1, T2> {
        private final com.mojang.datafixers.kinds.App<F, T1> t1;
        private final com.mojang.datafixers.kinds.App<F, T2> t2;

        public P2(com.mojang.datafixers.kinds.App<F, T1> t1, com.mojang.datafixers.kinds.App<F, T2> t2) {
            this.t1 = t1;
            this.t2 = t2;
        }

        public <R> com.mojang.datafixers.kinds.App<F, R> apply(com.mojang.datafixers.kinds.Applicative<F, ?> instance, java.util.function.BiFunction<T1, T2, R> function) {
            return instance.apply2(function, t1, t2);
        }
    }

    final class P3<F extends com.mojang.datafixers.kinds.K1, T1, T2, T3> {
        private final com.mojang.datafixers.kinds.App<F, T1> t1;
        private final com.mojang.datafixers.kinds.App<F, T2> t2;
        private final com.mojang.datafixers.kinds.App<F, T3> t3;

        public P3(com.mojang.datafixers.kinds.App<F, T1> t1, com.mojang.datafixers.kinds.App<F, T2> t2, com.mojang.datafixers.kinds.App<F, T3> t3) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
        }

        public <R> com.mojang.datafixers.kinds.App<F, R> apply(com.mojang.datafixers.kinds.Applicative<F, ?> instance, com.mojang.datafixers.kinds.Applicative.Function3<T1, T2, T3, R> function) {
            return instance.apply3(function, t1, t2, t3);
        }
    }
}
