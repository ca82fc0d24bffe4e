// Stand-in for the host API type net.minecraft.server.players.PlayerList: the players on the server, by order, UUID and name.
package net.minecraft.server.players;

public class PlayerList {
    private final net.minecraft.server.MinecraftServer server;
    private final java.util.List<net.minecraft.server.level.ServerPlayer> players = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.Map<java.util.UUID, net.minecraft.server.level.ServerPlayer> playersByUUID = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.util.Map<java.util.UUID, net.minecraft.stats.ServerStatsCounter> stats = new java.util.concurrent.ConcurrentHashMap<>();

    public PlayerList(net.minecraft.server.MinecraftServer server, int maxPlayers) {
        // maxPlayers is ignored in this stub, so any number of players can join; the game turns
        // logins away once the list is full.
        this.server = server;
    }

    /** placeNewPlayer: the player joins its level and the list, then PlayerLoggedInEvent is posted. */
    public void m_11261_(net.minecraft.network.Connection connection, net.minecraft.server.level.ServerPlayer player) {
        // This stub loads no saved player data and sends no login packets; the game's list reads
        // the player's saved data from the world folder before the player joins its level.
        new net.minecraft.server.network.ServerGamePacketListenerImpl(server, connection, player);
        players.add(player);
        playersByUUID.put(player.m_20148_(), player);
        player.m_284548_().m_7967_(player);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** remove: PlayerLoggedOutEvent is posted, then the player leaves its level and the list. */
    public void m_11286_(net.minecraft.server.level.ServerPlayer player) {
        if (!players.contains(player)) return;
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent(player));
        player.m_284548_().removeEntity(player);
        players.remove(player);
        if (playersByUUID.get(player.m_20148_()) == player) playersByUUID.remove(player.m_20148_());
    }

    /**
     * respawn: the old player leaves its level and the list; a new player object for the same profile takes over its
     * connection and id, copies what it keeps (restoreFrom, which posts PlayerEvent.Clone), stands at its respawn point
     * (a bed or forced point that is still valid) or else at the overworld spawn, joins that level and the list; then
     * PlayerRespawnEvent is posted.
     */
    public net.minecraft.server.level.ServerPlayer m_11236_(net.minecraft.server.level.ServerPlayer old, boolean keepEverything) {
        players.remove(old);
        old.m_284548_().removeEntity(old);
        if (!old.m_213877_()) old.m_142687_(net.minecraft.world.entity.Entity.RemovalReason.DISCARDED);
        net.minecraft.server.level.ServerLevel level = old.m_8961_() == null ? null : server.m_129880_(old.m_8963_());
        java.util.Optional<net.minecraft.world.phys.Vec3> point = level == null ? java.util.Optional.empty()
                : net.minecraft.world.entity.player.Player.m_36130_(level, old.m_8961_(), old.m_8962_(), old.m_8964_(), keepEverything);
        if (point.isEmpty()) level = server.m_129783_();
        net.minecraft.server.level.ServerPlayer player = new net.minecraft.server.level.ServerPlayer(server, level, old.m_36316_());
        net.minecraft.server.network.ServerGamePacketListenerImpl listener = old.f_8906_;
        if (listener != null) {
            listener.f_9743_ = player;
            player.f_8906_ = listener;
        }
        // The connection is the same: what the old player was sent and not yet shown still reaches the client.
        player.getReceivedMessages().addAll(old.getReceivedMessages());
        old.getReceivedMessages().clear();
        player.m_9015_(old, keepEverything);
        player.m_20234_(old.m_19879_());
        if (point.isPresent()) {
            net.minecraft.world.phys.Vec3 p = point.get();
            player.m_7678_(p.f_82479_, p.f_82480_, p.f_82481_, old.m_8962_(), 0.0F);
        } else {
            net.minecraft.core.BlockPos spawn = level.m_220360_();
            player.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, level.m_220361_(), 0.0F);
        }
        level.m_7967_(player);
        players.add(player);
        playersByUUID.put(player.m_20148_(), player);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.PlayerRespawnEvent(player, keepEverything));
        return player;
    }

    /** getPlayers */
    public java.util.List<net.minecraft.server.level.ServerPlayer> m_11314_() { return players; }

    /** getPlayer(UUID) */
    public net.minecraft.server.level.ServerPlayer m_11259_(java.util.UUID id) { return playersByUUID.get(id); }

    /** getPlayerByName: case-insensitive */
    public net.minecraft.server.level.ServerPlayer m_11255_(String name) {
        for (net.minecraft.server.level.ServerPlayer p : players) {
            if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    /** getPlayerCount */
    public int m_11309_() { return players.size(); }



    /** getPlayerStats */
    public net.minecraft.stats.ServerStatsCounter m_11239_(net.minecraft.world.entity.player.Player player) {
        // This stub makes an empty counter the first time a player is asked for; the game's list
        // loads it from the player's stats file in the world folder.
        return stats.computeIfAbsent(player.m_20148_(), id -> new net.minecraft.stats.ServerStatsCounter());
    }

    /** broadcastSystemMessage: to every player. */
    public void m_240416_(net.minecraft.network.chat.Component message, boolean overlay) {
        for (net.minecraft.server.level.ServerPlayer p : players) p.m_240418_(message, overlay);
    }

}
