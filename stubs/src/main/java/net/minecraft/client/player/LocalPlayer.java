// Stand-in for the host API type net.minecraft.client.player.LocalPlayer: only the members the archivist mod calls.
package net.minecraft.client.player;

public class LocalPlayer extends net.minecraft.client.player.AbstractClientPlayer {
    /** connection */
    public final net.minecraft.client.multiplayer.ClientPacketListener f_108617_;

    public LocalPlayer(net.minecraft.client.Minecraft minecraft, net.minecraft.client.multiplayer.ClientLevel level, net.minecraft.client.multiplayer.ClientPacketListener connection) {
        super(level, connection.m_105142_());
        this.f_108617_ = connection;
    }

    /** playSound: the local player hears its own sounds directly */
    @Override
    public void m_5496_(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {
        this.f_108545_.m_7785_(m_20185_(), m_20186_(), m_20189_(), sound, net.minecraft.sounds.SoundSource.PLAYERS, volume, pitch, false);
    }

    /**
     * Both overrides return a fixed false here; Minecraft's local player answers from the game
     * mode in its player info.
     */
    @Override
    public boolean m_5833_() { return false; }

    @Override
    public boolean m_7500_() { return false; }
}
