// Stand-in for the host API type net.minecraft.server.level.FullChunkStatus: how far a loaded chunk takes part in the game.
package net.minecraft.server.level;

/**
 * Chunk statuses, least active first.
 */
public enum FullChunkStatus {
    INACCESSIBLE,
    FULL,
    BLOCK_TICKING,
    ENTITY_TICKING;
}
