// Stand-in for the host API type net.minecraft.client.renderer.texture.SimpleTexture: only the members the archivist mod calls.
package net.minecraft.client.renderer.texture;

public class SimpleTexture extends net.minecraft.client.renderer.texture.AbstractTexture {

    /**
     * The location is dropped in this stub; the game's SimpleTexture keeps it to load its image
     * from resources.
     */
    public SimpleTexture(net.minecraft.resources.ResourceLocation location) {
    }
}
