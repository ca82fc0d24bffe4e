// Stand-in for the host API type net.minecraft.client.model.SkullModelBase: only the members the archivist mod calls.
package net.minecraft.client.model;

public abstract class SkullModelBase extends net.minecraft.client.model.Model {
    public SkullModelBase() {
        super(net.minecraft.client.renderer.RenderType::m_110473_);
    }

    /** setupAnim(mouthAnimation, yRot, xRot) */
    public abstract void m_6251_(float mouthAnimation, float yRot, float xRot);
}
