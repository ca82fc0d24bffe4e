// Stand-in for the host API type net.minecraftforge.network.PlayMessages: Forge's entity spawn message (lets the entity write its extra spawn data).
package net.minecraftforge.network;

public class PlayMessages {
    private PlayMessages() {}

    public static class SpawnEntity implements net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> {

        public SpawnEntity(net.minecraft.world.entity.Entity e) {
            if (e instanceof net.minecraftforge.entity.IEntityAdditionalSpawnData extra) {
                // The spawn data is written and then dropped, while Forge sends it to the client.
                extra.writeSpawnData(new net.minecraft.network.FriendlyByteBuf());
            }
        }

        @Override
        public void m_5797_(net.minecraft.network.protocol.game.ClientGamePacketListener listener) { listener.handleAddEntity(this); }
    }
}
