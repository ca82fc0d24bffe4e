// Stand-in for the host API type net.minecraftforge.client.event.ClientPlayerNetworkEvent: only the members the archivist mod calls.
package net.minecraftforge.client.event;

public abstract class ClientPlayerNetworkEvent extends net.minecraftforge.eventbus.api.Event {
    public static class LoggingIn extends ClientPlayerNetworkEvent {
        public LoggingIn() {}
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut() {}
    }
}
