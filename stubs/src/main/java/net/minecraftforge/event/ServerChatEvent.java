// Stand-in for the host API type net.minecraftforge.event.ServerChatEvent: a chat message a player sent, before it is broadcast.
package net.minecraftforge.event;

@net.minecraftforge.eventbus.api.Cancelable
public class ServerChatEvent extends net.minecraftforge.eventbus.api.Event {
    private final net.minecraft.server.level.ServerPlayer player;
    private net.minecraft.network.chat.Component message;

    public ServerChatEvent(net.minecraft.server.level.ServerPlayer player, String rawText, net.minecraft.network.chat.Component message) {
        this.player = player;
        // rawText is dropped here; Forge keeps it for getRawText() and also offers setMessage().
        this.message = message;
    }

    public net.minecraft.server.level.ServerPlayer getPlayer() { return player; }



    public net.minecraft.network.chat.Component getMessage() { return message; }

}
