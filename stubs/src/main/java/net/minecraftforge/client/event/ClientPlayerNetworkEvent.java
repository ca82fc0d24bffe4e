// Stand-in for the host API type net.minecraftforge.client.event.ClientPlayerNetworkEvent: only the members the archivist mod calls.
package net.minecraftforge.client.event;

public abstract class ClientPlayerNetworkEvent extends net.minecraftforge.eventbus.api.Event {
    private final net.minecraft.client.player.LocalPlayer player;

    protected ClientPlayerNetworkEvent(net.minecraft.client.player.LocalPlayer player) {
        this.player = player;
    }

    public net.minecraft.client.player.LocalPlayer getPlayer() { return player; }

    public static class LoggingIn extends ClientPlayerNetworkEvent {
        public LoggingIn(net.minecraft.client.player.LocalPlayer player) {
            super(player);
        }
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(net.minecraft.client.player.LocalPlayer player) {
            super(player);
        }
    }
}
