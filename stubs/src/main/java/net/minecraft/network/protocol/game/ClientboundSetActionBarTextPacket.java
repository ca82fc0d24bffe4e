// Stand-in for the host API type net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket: text for the client's action bar.
package net.minecraft.network.protocol.game;

public class ClientboundSetActionBarTextPacket implements net.minecraft.network.protocol.Packet<ClientGamePacketListener> {
    private final net.minecraft.network.chat.Component text;

    public ClientboundSetActionBarTextPacket(net.minecraft.network.chat.Component text) { this.text = text; }


    public net.minecraft.network.chat.Component getText() { return text; }

    @Override
    public void m_5797_(ClientGamePacketListener listener) { listener.handleSetActionBarText(this); }
}
