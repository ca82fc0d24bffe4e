// Stand-in for the host API type net.minecraft.world.level.entity.EntityTypeTest: only the members the archivist mod calls.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
    /** forClass */
    static <B, T extends B> net.minecraft.world.level.entity.EntityTypeTest<B, T> m_156916_(Class<T> clazz) {
        return new EntityTypeTest<B, T>() {
            public T m_141992_(B value) { return clazz.isInstance(value) ? clazz.cast(value) : null; }
        };
    }

    /** tryCast: the value as T, or null */
    T m_141992_(B value);
}
