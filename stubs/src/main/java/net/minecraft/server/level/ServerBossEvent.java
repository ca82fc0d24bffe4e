// Stand-in for the host API type net.minecraft.server.level.ServerBossEvent: a boss bar shown to a set of players.
package net.minecraft.server.level;

/**
 * Only tracks the bar's players; the game also sends them boss bar packets.
 */
public class ServerBossEvent extends net.minecraft.world.BossEvent {
    private final java.util.Set<ServerPlayer> players = new java.util.LinkedHashSet<>();
    private boolean visible = true;

    public ServerBossEvent(net.minecraft.network.chat.Component name, net.minecraft.world.BossEvent.BossBarColor color, net.minecraft.world.BossEvent.BossBarOverlay overlay) {
        super(java.util.UUID.randomUUID(), name, color, overlay);
    }

    /** addPlayer */
    public void m_6543_(ServerPlayer player) { players.add(player); }


    /** removeAllPlayers */
    public void m_7706_() { players.clear(); }

    /** getPlayers */
    public java.util.Collection<ServerPlayer> m_8324_() { return java.util.Collections.unmodifiableSet(players); }


}
