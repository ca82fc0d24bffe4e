// Stand-in for the host API type net.minecraftforge.client.event.sound.PlaySoundEvent: only the members the archivist mod calls.
package net.minecraftforge.client.event.sound;

public class PlaySoundEvent extends net.minecraftforge.client.event.sound.SoundEvent {
    private final net.minecraft.client.resources.sounds.SoundInstance originalSound;
    private net.minecraft.client.resources.sounds.SoundInstance sound;

    public PlaySoundEvent(net.minecraft.client.sounds.SoundEngine engine, net.minecraft.client.resources.sounds.SoundInstance sound) {
        // Only the sound is kept here, and nothing is worked out from it; Forge's PlaySoundEvent
        // also keeps the sound's name for getName().
        super(engine);
        this.originalSound = sound;
        this.sound = sound;
    }

    public net.minecraft.client.resources.sounds.SoundInstance getOriginalSound() { return originalSound; }

    public net.minecraft.client.resources.sounds.SoundInstance getSound() { return sound; }

    public void setSound(net.minecraft.client.resources.sounds.SoundInstance newSound) { this.sound = newSound; }
}
