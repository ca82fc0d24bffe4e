// Stand-in for the host API type com.mojang.datafixers.kinds.Applicative: combines values inside a type constructor (what Products.apply uses).
package com.mojang.datafixers.kinds;

public interface Applicative<F extends K1, Mu extends Applicative.Mu> {
    <A, R> App<F, R> map(java.util.function.Function<? super A, ? extends R> func, App<F, A> ts);

    <A, B, R> App<F, R> apply2(java.util.function.BiFunction<A, B, R> func, App<F, A> a, App<F, B> b);

    default <A, B, C, R> App<F, R> apply3(Function3<A, B, C, R> func, App<F, A> a, App<F, B> b, App<F, C> c) {
        App<F, java.util.function.Function<C, R>> partial = apply2((x, y) -> z -> func.apply(x, y, z), a, b);
        return apply2(java.util.function.Function::apply, partial, c);
    }

    interface Mu extends K1 {}

    @FunctionalInterface
    interface Function3<A, B, C, R> {
        R apply(A a, B b, C c);
    }
}
