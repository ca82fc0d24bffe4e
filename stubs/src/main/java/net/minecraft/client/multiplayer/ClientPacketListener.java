// Stand-in for the host API type net.minecraft.client.multiplayer.ClientPacketListener: only the members the archivist mod calls.
// The client end of the connection: commands and chat the player sends are queued for the
// integrated server, which takes them with pollOutgoing.
package net.minecraft.client.multiplayer;

public class ClientPacketListener implements net.minecraft.network.protocol.game.ClientGamePacketListener {
    private final net.minecraft.client.Minecraft minecraft;
    private final com.mojang.authlib.GameProfile localGameProfile;
    /**
     * Commands only wait here until pollOutgoingCommand takes them; Minecraft's listener sends
     * each one to the server as a packet instead.
     */
    private final java.util.Queue<String> outgoingCommands = new java.util.concurrent.ConcurrentLinkedQueue<>();
    private final java.util.Queue<String> outgoingChat = new java.util.concurrent.ConcurrentLinkedQueue<>();

    public ClientPacketListener(net.minecraft.client.Minecraft minecraft, com.mojang.authlib.GameProfile localGameProfile) {
        this.minecraft = minecraft;
        this.localGameProfile = localGameProfile;
    }

    /** getLocalGameProfile */
    public com.mojang.authlib.GameProfile m_105142_() { return localGameProfile; }

    /** sendCommand: a command line without the leading slash */
    public void m_246623_(String command) { outgoingCommands.add(command); }


    /** handleStopSoundEvent */
    @Override
    public void handleStopSoundEvent(net.minecraft.network.protocol.game.ClientboundStopSoundPacket packet) {
        minecraft.m_91106_().m_120386_(packet.getName(), packet.getSource());
    }

    /** handleSetActionBarText */
    @Override
    public void handleSetActionBarText(net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket packet) {
        minecraft.f_91065_.m_93063_(packet.getText(), false);
    }

    /** the next command sent to the server, or null */
    public String pollOutgoingCommand() { return outgoingCommands.poll(); }

    /** the next chat message sent to the server, or null */
    public String pollOutgoingChat() { return outgoingChat.poll(); }
}
