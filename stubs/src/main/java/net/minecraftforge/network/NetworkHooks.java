// Stand-in for the host API type net.minecraftforge.network.NetworkHooks: Forge's spawn packet for modded entities.
package net.minecraftforge.network;

public class NetworkHooks {
    private NetworkHooks() {}

    public static net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> getEntitySpawningPacket(net.minecraft.world.entity.Entity entity) {
        return new PlayMessages.SpawnEntity(entity);
    }
}
