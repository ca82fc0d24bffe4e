// Stand-in for the host API type net.minecraft.client.sounds.SoundManager: only the members the archivist mod calls.
// No audio is played: the manager hands sounds to its engine, which records what plays.
package net.minecraft.client.sounds;

public class SoundManager {

    private final SoundEngine soundEngine;

    public SoundManager(net.minecraft.client.Options options) {
        this.soundEngine = new SoundEngine(this, options);
    }

    /** play */
    public void m_120367_(net.minecraft.client.resources.sounds.SoundInstance sound) { soundEngine.play(sound); }

    /** stop(sound) */
    public void m_120399_(net.minecraft.client.resources.sounds.SoundInstance sound) { soundEngine.stop(sound); }

    /** stop(location, source): a null argument matches any */
    public void m_120386_(net.minecraft.resources.ResourceLocation location, net.minecraft.sounds.SoundSource source) { soundEngine.stop(location, source); }


    /** isActive */
    public boolean m_120403_(net.minecraft.client.resources.sounds.SoundInstance sound) { return soundEngine.isActive(sound); }
}
