// Stand-in for the host API type net.minecraft.server.players.PlayerList: the players on the server, by order, UUID and name.
package net.minecraft.server.players;

public class PlayerList {
    private final net.minecraft.server.MinecraftServer server;
    private final java.util.List<net.minecraft.server.level.ServerPlayer> players = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.Map<java.util.UUID, net.minecraft.server.level.ServerPlayer> playersByUUID = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.util.Map<java.util.UUID, net.minecraft.stats.ServerStatsCounter> stats = new java.util.concurrent.ConcurrentHashMap<>();
    private final int maxPlayers;

    public PlayerList(net.minecraft.server.MinecraftServer server, int maxPlayers) {
        this.server = server;
        this.maxPlayers = maxPlayers;
    }

    /** placeNewPlayer: the player joins its level and the list, then PlayerLoggedInEvent is posted. */
    public void m_11261_(net.minecraft.network.Connection connection, net.minecraft.server.level.ServerPlayer player) {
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

    /** getMaxPlayers */
    public int m_11310_() { return maxPlayers; }

    /** getPlayerNamesArray */
    public String[] m_11291_() {
        String[] names = new String[players.size()];
        for (int i = 0; i < names.length; i++) names[i] = players.get(i).m_36316_().getName();
        return names;
    }

    /** getPlayerStats */
    public net.minecraft.stats.ServerStatsCounter m_11239_(net.minecraft.world.entity.player.Player player) {
        return stats.computeIfAbsent(player.m_20148_(), id -> new net.minecraft.stats.ServerStatsCounter());
    }

    /** broadcastSystemMessage: to every player. */
    public void m_240416_(net.minecraft.network.chat.Component message, boolean overlay) {
        for (net.minecraft.server.level.ServerPlayer p : players) p.m_240418_(message, overlay);
    }

    /** getServer */
    public net.minecraft.server.MinecraftServer m_7873_() { return server; }
}
