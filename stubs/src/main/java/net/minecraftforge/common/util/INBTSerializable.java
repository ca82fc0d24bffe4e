// Stand-in for the host API type net.minecraftforge.common.util.INBTSerializable: saves to and loads from an NBT tag.
package net.minecraftforge.common.util;

public interface INBTSerializable<T extends net.minecraft.nbt.Tag> {
    T serializeNBT();

    void deserializeNBT(T nbt);
}
