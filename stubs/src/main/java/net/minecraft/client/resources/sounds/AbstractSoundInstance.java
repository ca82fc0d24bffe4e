// Stand-in for the host API type net.minecraft.client.resources.sounds.AbstractSoundInstance: only the members the archivist mod calls.
package net.minecraft.client.resources.sounds;

public abstract class AbstractSoundInstance implements net.minecraft.client.resources.sounds.SoundInstance {
    /** location */
    protected final net.minecraft.resources.ResourceLocation f_119570_;
    /** source */
    protected final net.minecraft.sounds.SoundSource f_119571_;

    /**
     * The random source is ignored here; the game's sound instance keeps it to pick one of the
     * sound's variants.
     */
    protected AbstractSoundInstance(net.minecraft.resources.ResourceLocation location, net.minecraft.sounds.SoundSource source, net.minecraft.util.RandomSource random) {
        this.f_119570_ = location;
        this.f_119571_ = source;
    }

    @Override
    public net.minecraft.resources.ResourceLocation m_7904_() { return f_119570_; }

    @Override
    public net.minecraft.sounds.SoundSource m_8070_() { return f_119571_; }
}
