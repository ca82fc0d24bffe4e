// Stand-in for the host API type net.minecraft.client.renderer.RenderStateShard: only the members the archivist mod calls.
package net.minecraft.client.renderer;

public abstract class RenderStateShard {
    /** name */
    protected final String f_110133_;

    public RenderStateShard(String name) {
        this.f_110133_ = name;
    }

    @Override
    public String toString() { return f_110133_; }
}
