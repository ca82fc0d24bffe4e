// Stand-in for the host API type net.minecraft.server.packs.resources.IoSupplier: only the members the archivist mod calls.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface IoSupplier<T> {
    /** get */
    T m_247737_() throws java.io.IOException;
}
