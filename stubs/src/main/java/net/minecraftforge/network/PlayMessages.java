// Stand-in for the host API type net.minecraftforge.network.PlayMessages: Forge's entity spawn message (type, id, position, extra data).
package net.minecraftforge.network;

public class PlayMessages {
    private PlayMessages() {}

    public static class SpawnEntity implements net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> {
        private final net.minecraft.resources.ResourceLocation typeId;
        private final int entityId;
        private final java.util.UUID uuid;
        private final double posX;
        private final double posY;
        private final double posZ;
        private final float yRot;
        private final float xRot;
        private final byte[] additionalData;

        public SpawnEntity(net.minecraft.world.entity.Entity e) {
            this.typeId = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
            this.entityId = e.m_19879_();
            this.uuid = e.m_20148_();
            this.posX = e.m_20185_();
            this.posY = e.m_20186_();
            this.posZ = e.m_20189_();
            this.yRot = e.m_146908_();
            this.xRot = e.m_146909_();
            if (e instanceof net.minecraftforge.entity.IEntityAdditionalSpawnData extra) {
                net.minecraft.network.FriendlyByteBuf buf = new net.minecraft.network.FriendlyByteBuf();
                extra.writeSpawnData(buf);
                this.additionalData = buf.toByteArray();
            } else {
                this.additionalData = new byte[0];
            }
        }




        public double getPosX() { return posX; }

        public double getPosY() { return posY; }

        public double getPosZ() { return posZ; }




        @Override
        public void m_5779_(net.minecraft.network.FriendlyByteBuf buf) {
            buf.m_130085_(typeId);
            buf.m_130130_(entityId);
            buf.m_130077_(uuid);
            buf.writeDouble(posX);
            buf.writeDouble(posY);
            buf.writeDouble(posZ);
            buf.writeFloat(yRot);
            buf.writeFloat(xRot);
            buf.m_130087_(additionalData);
        }

        @Override
        public void m_5797_(net.minecraft.network.protocol.game.ClientGamePacketListener listener) { listener.handleAddEntity(this); }
    }
}
