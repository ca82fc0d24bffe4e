/*
 * Counts clears reported through onPngGrassCleared for each server player. Once the returned count
 * reaches CLEAR_THRESHOLD, it sets a fired flag in archivistplayerdata and starts the wandering
 * encounter in HimEncounterEvent.
 */
package com.valmeria.archivist.events.bedrock_farlands;

import com.valmeria.archivist.events.archivistplayerdata;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class BedrockFarlandsEvent {
    private static final int CLEAR_THRESHOLD = 3;

    private BedrockFarlandsEvent() {}

    public static void onPngGrassCleared(Level level,
                                         BlockPos clearedPos,
                                         Player player) {
        if (!(player instanceof ServerPlayer sp)) return;
        archivistplayerdata data = archivistplayerdata.get(sp);
        if (data == null) return;
        // While the flag is set, clears are ignored and not counted. HimEncounterEvent clears the
        // flag when an encounter ends by the player dying, by timeout or by him being killed, and
        // the next clear after that is counted again.
        if (data.isHimEncounterFired()) return;

        int cleared = data.incrementBedrockFarlandsGlitchCount();
        // The test is >=, so a count already past 3 fires as soon as the next clear is counted.
        if (cleared >= CLEAR_THRESHOLD) {
            data.setHimEncounterFired(true);
            HimEncounterEvent.spawnWanderingHim(sp);
        }
    }
}
