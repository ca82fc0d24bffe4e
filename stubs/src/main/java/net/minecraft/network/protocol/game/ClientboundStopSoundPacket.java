// Stand-in for the host API type net.minecraft.network.protocol.game.ClientboundStopSoundPacket: stop a sound (null name = all) in a source (null = all).
package net.minecraft.network.protocol.game;

public class ClientboundStopSoundPacket implements net.minecraft.network.protocol.Packet<ClientGamePacketListener> {
    private final net.minecraft.resources.ResourceLocation name;
    private final net.minecraft.sounds.SoundSource source;

    public ClientboundStopSoundPacket(net.minecraft.resources.ResourceLocation name, net.minecraft.sounds.SoundSource source) {
        this.name = name;
        this.source = source;
    }

    public net.minecraft.resources.ResourceLocation getName() { return name; }

    public net.minecraft.sounds.SoundSource getSource() { return source; }

    @Override
    public void m_5797_(ClientGamePacketListener listener) { listener.handleStopSoundEvent(this); }
}
