// Stand-in for the host API type net.minecraft.network.syncher.EntityDataSerializer: one kind of synced value; makes its data accessors.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    /** createAccessor */
    default EntityDataAccessor<T> m_135021_(int id) { return new EntityDataAccessor<>(id, this); }

    static <T> EntityDataSerializer<T> simple(java.util.function.BiConsumer<net.minecraft.network.FriendlyByteBuf, T> writer, java.util.function.Function<net.minecraft.network.FriendlyByteBuf, T> reader) {
        // Ignores writer and reader; Minecraft's serializer uses both.
        return new EntityDataSerializer<T>() { };
    }
}
