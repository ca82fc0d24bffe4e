// Stand-in for the host API type net.minecraftforge.event.entity.player.PlayerEvent: an event about a player, with its login, logout,
// respawn, clone and dimension-change kinds.
package net.minecraftforge.event.entity.player;

public class PlayerEvent extends net.minecraftforge.event.entity.living.LivingEvent {
    private final net.minecraft.world.entity.player.Player player;

    public PlayerEvent(net.minecraft.world.entity.player.Player player) {
        super(player);
        this.player = player;
    }

    @Override
    public net.minecraft.world.entity.player.Player getEntity() { return player; }

    /** A new player object replaces an old one (respawn or return from the End); the old one is still readable. */
    public static class Clone extends PlayerEvent {
        private final net.minecraft.world.entity.player.Player original;
        private final boolean wasDeath;

        public Clone(net.minecraft.world.entity.player.Player newPlayer, net.minecraft.world.entity.player.Player oldPlayer, boolean wasDeath) {
            super(newPlayer);
            this.original = oldPlayer;
            this.wasDeath = wasDeath;
        }

        public net.minecraft.world.entity.player.Player getOriginal() { return original; }

        public boolean isWasDeath() { return wasDeath; }
    }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(net.minecraft.world.entity.player.Player player) { super(player); }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(net.minecraft.world.entity.player.Player player) { super(player); }
    }

    public static class PlayerRespawnEvent extends PlayerEvent {

        /**
         * This stub drops endConquered; Forge keeps it and exposes it through isEndConquered().
         */
        public PlayerRespawnEvent(net.minecraft.world.entity.player.Player player, boolean endConquered) {
            super(player);
        }

    }

    public static class PlayerChangedDimensionEvent extends PlayerEvent {
        private final net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> fromDim;
        private final net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> toDim;

        public PlayerChangedDimensionEvent(net.minecraft.world.entity.player.Player player, net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> fromDim,
                                           net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> toDim) {
            super(player);
            this.fromDim = fromDim;
            this.toDim = toDim;
        }

        public net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> getFrom() { return fromDim; }

        public net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> getTo() { return toDim; }
    }
}
