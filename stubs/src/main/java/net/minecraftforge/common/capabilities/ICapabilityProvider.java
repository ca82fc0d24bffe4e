// Stand-in for the host API type net.minecraftforge.common.capabilities.ICapabilityProvider: something that may hold capabilities.
package net.minecraftforge.common.capabilities;

public interface ICapabilityProvider {
    <T> net.minecraftforge.common.util.LazyOptional<T> getCapability(net.minecraftforge.common.capabilities.Capability<T> cap, net.minecraft.core.Direction side);

    default <T> net.minecraftforge.common.util.LazyOptional<T> getCapability(net.minecraftforge.common.capabilities.Capability<T> cap) {
        return getCapability(cap, null);
    }
}
