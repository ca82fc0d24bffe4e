// Stand-in for the host API type net.minecraft.network.protocol.game.ClientGamePacketListener: the client's end of the game connection.
package net.minecraft.network.protocol.game;

/**
 * Empty defaults here; in Minecraft handleSetActionBarText and handleStopSoundEvent are abstract.
 */
public interface ClientGamePacketListener extends net.minecraft.network.PacketListener {
    /** Shows the action-bar text of the packet. */
    default void handleSetActionBarText(ClientboundSetActionBarTextPacket packet) {}

    /** Stops the sounds the packet names. */
    default void handleStopSoundEvent(ClientboundStopSoundPacket packet) {}

    /** Spawns the entity the packet describes. */
    default void handleAddEntity(net.minecraftforge.network.PlayMessages.SpawnEntity packet) {}
}
