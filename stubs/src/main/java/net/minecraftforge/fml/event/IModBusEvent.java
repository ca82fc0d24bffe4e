// Stand-in for the host API type net.minecraftforge.fml.event.IModBusEvent: only the members the archivist mod calls.
package net.minecraftforge.fml.event;

public interface IModBusEvent {
}
