// Stand-in for the host API type net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent: marks capability types as registered.
package net.minecraftforge.common.capabilities;

public final class RegisterCapabilitiesEvent extends net.minecraftforge.eventbus.api.Event implements net.minecraftforge.fml.event.IModBusEvent {
    public RegisterCapabilitiesEvent() {}

    public <T> void register(Class<T> type) { CapabilityManager.INSTANCE.get(type.getName(), true); }
}
