// Stand-in for the host API type net.minecraft.network.syncher.EntityDataSerializer: writes, reads and copies one kind of synced value.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    /** write */
    void m_6856_(net.minecraft.network.FriendlyByteBuf buf, T value);

    /** read */
    T m_6709_(net.minecraft.network.FriendlyByteBuf buf);

    /** copy: values here are immutable, so the same value. */
    default T m_7020_(T value) { return value; }

    /** createAccessor */
    default EntityDataAccessor<T> m_135021_(int id) { return new EntityDataAccessor<>(id, this); }

    static <T> EntityDataSerializer<T> simple(java.util.function.BiConsumer<net.minecraft.network.FriendlyByteBuf, T> writer, java.util.function.Function<net.minecraft.network.FriendlyByteBuf, T> reader) {
        return new EntityDataSerializer<T>() {
            @Override
            public void m_6856_(net.minecraft.network.FriendlyByteBuf buf, T value) { writer.accept(buf, value); }

            @Override
            public T m_6709_(net.minecraft.network.FriendlyByteBuf buf) { return reader.apply(buf); }
        };
    }
}
