// Stand-in for the host API type net.minecraft.client.sounds.SoundEngine: only the members the archivist mod calls.
// Plays nothing: it posts Forge's PlaySoundEvent, then records the sound that event leaves as
// played and keeps it active until it is stopped.
package net.minecraft.client.sounds;

public class SoundEngine {
    private final net.minecraft.client.Options options;
    private final java.util.List<net.minecraft.client.resources.sounds.SoundInstance> active = new java.util.ArrayList<>();
    private final java.util.List<net.minecraft.client.resources.sounds.SoundInstance> played = new java.util.ArrayList<>();

    public SoundEngine(SoundManager soundManager, net.minecraft.client.Options options) {
        this.options = options;
    }

    public void play(net.minecraft.client.resources.sounds.SoundInstance sound) {
        net.minecraftforge.client.event.sound.PlaySoundEvent event = new net.minecraftforge.client.event.sound.PlaySoundEvent(this, sound);
        // Forge's own sound path always posts this event; here a missing bus lets the sound
        // through unchanged.
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS != null) {
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event);
        }
        net.minecraft.client.resources.sounds.SoundInstance result = event.getSound();
        if (result == null) return;
        played.add(result);
        if (!active.contains(result)) active.add(result);
    }

    public void stop(net.minecraft.client.resources.sounds.SoundInstance sound) {
        active.remove(sound);
    }

    public void stop(net.minecraft.resources.ResourceLocation location, net.minecraft.sounds.SoundSource source) {
        active.removeIf(s -> (location == null || location.equals(s.m_7904_())) && (source == null || source == s.m_8070_()));
    }


    public boolean isActive(net.minecraft.client.resources.sounds.SoundInstance sound) {
        return active.contains(sound);
    }

}
