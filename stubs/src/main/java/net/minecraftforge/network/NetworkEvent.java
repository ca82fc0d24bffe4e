// Stand-in for the host API type net.minecraftforge.network.NetworkEvent: holds the Context handed to packet handlers.
package net.minecraftforge.network;

public class NetworkEvent extends net.minecraftforge.eventbus.api.Event {
    /**
     * Where enqueued work of each receiving side runs (the client's and the server's main thread). Unset, the work runs at once
     * on the calling thread, which in this single-process stand-in is the thread delivering the packet.
     */
    public static volatile java.util.concurrent.Executor clientExecutor;
    public static volatile java.util.concurrent.Executor serverExecutor;

    private NetworkEvent() {}

    public static class Context {
        private final NetworkDirection direction;
        private final net.minecraft.server.level.ServerPlayer sender;

        /**
         * The connection is ignored here, while Forge's context keeps it and takes the sender from
         * its packet listener.
         */
        public Context(NetworkDirection direction, net.minecraft.server.level.ServerPlayer sender, net.minecraft.network.Connection connection) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() { return direction; }

        /** The player who sent the packet, on the server; null on the client. */
        public net.minecraft.server.level.ServerPlayer getSender() {
            return direction.getReceptionSide().isServer() ? sender : null;
        }


        /**
         * Ignored in this stub, while Forge records the flag on the context.
         */
        public void setPacketHandled(boolean packetHandled) { }


        /** Runs the work on the receiving side's main thread. */
        public java.util.concurrent.CompletableFuture<Void> enqueueWork(Runnable runnable) {
            java.util.concurrent.Executor executor = direction.getReceptionSide().isClient() ? clientExecutor : serverExecutor;
            if (executor == null) {
                java.util.concurrent.CompletableFuture<Void> f = new java.util.concurrent.CompletableFuture<>();
                try {
                    runnable.run();
                    f.complete(null);
                } catch (RuntimeException e) {
                    f.completeExceptionally(e);
                    throw e;
                }
                return f;
            }
            return java.util.concurrent.CompletableFuture.runAsync(runnable, executor);
        }
    }
}
