// Stand-in for the host API type net.minecraftforge.entity.IEntityAdditionalSpawnData: extra data an entity writes into its spawn packet.
package net.minecraftforge.entity;

public interface IEntityAdditionalSpawnData {
    void writeSpawnData(net.minecraft.network.FriendlyByteBuf buffer);

    void readSpawnData(net.minecraft.network.FriendlyByteBuf additionalData);
}
