// Stand-in for the host API type net.minecraft.client.resources.sounds.AbstractSoundInstance: only the members the archivist mod calls.
package net.minecraft.client.resources.sounds;

public abstract class AbstractSoundInstance implements net.minecraft.client.resources.sounds.SoundInstance {
    /** location */
    protected final net.minecraft.resources.ResourceLocation f_119570_;
    /** source */
    protected final net.minecraft.sounds.SoundSource f_119571_;
    /** random */
    protected final net.minecraft.util.RandomSource f_119572_;
    /** volume */
    protected float f_119573_ = 1.0F;
    /** pitch */
    protected float f_119574_ = 1.0F;
    /** x, y, z */
    protected double f_119575_;
    protected double f_119576_;
    protected double f_119577_;
    /** looping */
    protected boolean f_119578_;
    /** delay */
    protected int f_119579_;
    /** attenuation */
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    /** relative */
    protected boolean f_119582_;

    protected AbstractSoundInstance(net.minecraft.resources.ResourceLocation location, net.minecraft.sounds.SoundSource source, net.minecraft.util.RandomSource random) {
        this.f_119570_ = location;
        this.f_119571_ = source;
        this.f_119572_ = random;
    }

    @Override
    public net.minecraft.resources.ResourceLocation m_7904_() { return f_119570_; }

    @Override
    public net.minecraft.sounds.SoundSource m_8070_() { return f_119571_; }
}
