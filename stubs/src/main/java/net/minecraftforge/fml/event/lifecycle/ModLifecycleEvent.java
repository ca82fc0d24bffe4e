// Stand-in for the host API type net.minecraftforge.fml.event.lifecycle.ModLifecycleEvent: only the members the archivist mod calls.
package net.minecraftforge.fml.event.lifecycle;

public class ModLifecycleEvent extends net.minecraftforge.eventbus.api.Event implements net.minecraftforge.fml.event.IModBusEvent {
    public ModLifecycleEvent() {}
}
