// Stand-in for the host API type net.minecraft.server.packs.resources.Resource: only the members the archivist mod calls.
package net.minecraft.server.packs.resources;

public class Resource {
    private IoSupplier<java.io.InputStream> streamSupplier;
    public Resource(String sourcePackId, IoSupplier<java.io.InputStream> streamSupplier) { this.streamSupplier = streamSupplier; }
    /** open */
    public java.io.InputStream m_215507_() throws java.io.IOException { return streamSupplier.m_247737_(); }
    public Resource() {}
}
