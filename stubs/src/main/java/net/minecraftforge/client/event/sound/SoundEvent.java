// Stand-in for the host API type net.minecraftforge.client.event.sound.SoundEvent: only the members the archivist mod calls.
package net.minecraftforge.client.event.sound;

public class SoundEvent extends net.minecraftforge.eventbus.api.Event {

    /**
     * The engine is ignored here, while Forge keeps it for getEngine().
     */
    protected SoundEvent(net.minecraft.client.sounds.SoundEngine engine) {
    }

}
