// Stand-in for the host API type net.minecraft.client.renderer.ShaderInstance: only the members the archivist mod calls.
package net.minecraft.client.renderer;

public class ShaderInstance {
    private final String name;

    /**
     * Only keeps the name; Minecraft's shader loads its program from resources.
     */
    public ShaderInstance(String name) {
        this.name = name;
    }

}
