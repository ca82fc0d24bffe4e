// Stand-in for the host API type com.mojang.serialization.DataResult: a value, or an error message, from encoding or decoding.
package com.mojang.serialization;

public final class DataResult<R> {
    private final R result;
    private final String error;

    private DataResult(R result, String error) {
        this.result = result;
        this.error = error;
    }

    public static <R> DataResult<R> success(R result) { return new DataResult<>(result, null); }

    public static <R> DataResult<R> error(java.util.function.Supplier<String> message) { return new DataResult<>(null, message.get()); }

    public java.util.Optional<R> result() { return error == null ? java.util.Optional.ofNullable(result) : java.util.Optional.empty(); }

    public java.util.Optional<PartialResult<R>> error() { return error == null ? java.util.Optional.empty() : java.util.Optional.of(new PartialResult<>(error)); }


    public <T> DataResult<T> map(java.util.function.Function<? super R, ? extends T> f) {
        return error == null ? success(f.apply(result)) : new DataResult<>(null, error);
    }

    public <T> DataResult<T> flatMap(java.util.function.Function<? super R, ? extends DataResult<T>> f) {
        return error == null ? f.apply(result) : new DataResult<>(null, error);
    }


    /** getOrThrow(allowPartial, onError): the value, or the error handed to onError and thrown */
    public R getOrThrow(boolean allowPartial, java.util.function.Consumer<String> onError) {
        // allowPartial has no effect, as this stub keeps no partial value; the library, when
        // allowed and a partial value exists, calls onError and returns it instead of throwing.
        if (error == null) return result;
        onError.accept(error);
        throw new RuntimeException(error);
    }

    @Override
    public String toString() { return error == null ? "DataResult.Success[" + result + "]" : "DataResult.Error['" + error + "']"; }

    public static final class PartialResult<R> {
        private final String message;
        PartialResult(String message) { this.message = message; }
        public String message() { return message; }
        @Override public String toString() { return message; }
    }
}
