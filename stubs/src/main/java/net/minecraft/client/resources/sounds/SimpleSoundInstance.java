// Stand-in for the host API type net.minecraft.client.resources.sounds.SimpleSoundInstance: only the members the archivist mod calls.
package net.minecraft.client.resources.sounds;

public class SimpleSoundInstance extends net.minecraft.client.resources.sounds.AbstractSoundInstance {
    /**
     * Only location and source are kept; the game's constructor also stores volume, pitch,
     * looping, delay, attenuation, position and the relative flag.
     */
    public SimpleSoundInstance(net.minecraft.resources.ResourceLocation location, net.minecraft.sounds.SoundSource source, float volume, float pitch, net.minecraft.util.RandomSource random, boolean looping, int delay, SoundInstance.Attenuation attenuation, double x, double y, double z, boolean relative) {
        super(location, source, random);
    }

    public SimpleSoundInstance(net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch, net.minecraft.util.RandomSource random, double x, double y, double z) {
        this(sound.m_11660_(), source, volume, pitch, random, false, 0, SoundInstance.Attenuation.LINEAR, x, y, z, false);
    }

    /** forUI: a non-positional master-volume sound at the given pitch */
    public static SimpleSoundInstance m_119752_(net.minecraft.sounds.SoundEvent sound, float pitch) {
        return new SimpleSoundInstance(sound.m_11660_(), net.minecraft.sounds.SoundSource.MASTER, 0.25F, pitch,
                net.minecraft.util.RandomSource.m_216327_(), false, 0, SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true);
    }

    /** forUI: a non-positional master sound at the given pitch and volume */
    public static SimpleSoundInstance m_119755_(net.minecraft.sounds.SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound.m_11660_(), net.minecraft.sounds.SoundSource.MASTER, volume, pitch,
                net.minecraft.util.RandomSource.m_216327_(), false, 0, SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true);
    }
}
