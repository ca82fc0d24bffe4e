// Stand-in for the host API type net.minecraft.client.sounds.MusicManager: only the members the archivist mod calls.
package net.minecraft.client.sounds;

public class MusicManager {
    public MusicManager() {}
}
