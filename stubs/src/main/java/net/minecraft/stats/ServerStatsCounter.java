// Stand-in for the host API type net.minecraft.stats.ServerStatsCounter: a player's statistics kept by the server.
package net.minecraft.stats;

public class ServerStatsCounter extends StatsCounter {
    public ServerStatsCounter() {}
}
