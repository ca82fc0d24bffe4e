// Stand-in for the host API type net.minecraft.client.renderer.texture.TextureManager: only the members the archivist mod calls.
package net.minecraft.client.renderer.texture;

public class TextureManager {
    private final java.util.Map<net.minecraft.resources.ResourceLocation, AbstractTexture> byPath = new java.util.HashMap<>();

    public TextureManager() {}

    /** register: replaces (and closes) any texture already under that name */
    public void m_118495_(net.minecraft.resources.ResourceLocation path, AbstractTexture texture) {
        // Nothing is loaded here, unlike the game, whose register loads the texture before storing
        // it.
        AbstractTexture old = byPath.put(path, texture);
        if (old != null && old != texture) old.close();
    }

    /** getTexture: a texture not registered yet is registered as a plain texture read from that path */
    public AbstractTexture m_118506_(net.minecraft.resources.ResourceLocation path) {
        return byPath.computeIfAbsent(path, SimpleTexture::new);
    }

}
