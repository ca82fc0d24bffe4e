// Stand-in for the host API type net.minecraftforge.event.TickEvent: posted at the START and END of each tick of the server, levels, players and client.
package net.minecraftforge.event;

public class TickEvent extends net.minecraftforge.eventbus.api.Event {
    public enum Type {
        LEVEL, PLAYER, CLIENT, SERVER, RENDER;
    }

    public enum Phase {
        START, END;
    }

    public final Type type;
    public final net.minecraftforge.fml.LogicalSide side;
    public final Phase phase;

    public TickEvent(Type type, net.minecraftforge.fml.LogicalSide side, Phase phase) {
        this.type = type;
        this.side = side;
        this.phase = phase;
    }

    public static class ServerTickEvent extends TickEvent {
        private final net.minecraft.server.MinecraftServer server;

        public ServerTickEvent(Phase phase, net.minecraft.server.MinecraftServer server) {
            super(Type.SERVER, net.minecraftforge.fml.LogicalSide.SERVER, phase);
            this.server = server;
        }

        public net.minecraft.server.MinecraftServer getServer() { return server; }
    }

    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) { super(Type.CLIENT, net.minecraftforge.fml.LogicalSide.CLIENT, phase); }
    }

    public static class LevelTickEvent extends TickEvent {
        public final net.minecraft.world.level.Level level;

        public LevelTickEvent(net.minecraftforge.fml.LogicalSide side, Phase phase, net.minecraft.world.level.Level level) {
            super(Type.LEVEL, side, phase);
            this.level = level;
        }
    }

    public static class PlayerTickEvent extends TickEvent {
        public final net.minecraft.world.entity.player.Player player;

        public PlayerTickEvent(Phase phase, net.minecraft.world.entity.player.Player player) {
            super(Type.PLAYER, player.m_9236_().f_46443_ ? net.minecraftforge.fml.LogicalSide.CLIENT : net.minecraftforge.fml.LogicalSide.SERVER, phase);
            this.player = player;
        }
    }

    public static class RenderTickEvent extends TickEvent {

        public RenderTickEvent(Phase phase, float renderTickTime) {
            // renderTickTime is dropped here, while Forge keeps it in the public field
            // renderTickTime.
            super(Type.RENDER, net.minecraftforge.fml.LogicalSide.CLIENT, phase);
        }
    }
}
