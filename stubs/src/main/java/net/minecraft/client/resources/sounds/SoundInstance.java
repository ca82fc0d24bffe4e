// Stand-in for the host API type net.minecraft.client.resources.sounds.SoundInstance: only the members the archivist mod calls.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
    /** getLocation */
    net.minecraft.resources.ResourceLocation m_7904_();

    /** getSource */
    net.minecraft.sounds.SoundSource m_8070_();

    enum Attenuation {
        NONE, LINEAR;
    }
}
