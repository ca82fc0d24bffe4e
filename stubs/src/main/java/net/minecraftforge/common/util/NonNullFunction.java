// Stand-in for the host API type net.minecraftforge.common.util.NonNullFunction: a function of non-null values with a non-null result.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullFunction<T, R> {
    R apply(T t);
}
