// Stand-in for the host API type net.minecraftforge.common.capabilities.ICapabilitySerializable: a capability provider saved as NBT.
package net.minecraftforge.common.capabilities;

public interface ICapabilitySerializable<T extends net.minecraft.nbt.Tag> extends net.minecraftforge.common.capabilities.ICapabilityProvider, net.minecraftforge.common.util.INBTSerializable<T> {
}
