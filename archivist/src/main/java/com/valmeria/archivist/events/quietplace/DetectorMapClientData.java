package com.valmeria.archivist.events.quietplace;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;

/**
 * Client-side cache of detector marker positions.
 *
 * <p>Written when new marker data arrives and read by the HUD overlay every GUI frame.</p>
 */
public class DetectorMapClientData {

    /** Latest set of marker block positions received from the server. */
    private static volatile List<BlockPos> markerPositions = Collections.emptyList();

    /**
     * Replaces the current marker set with the latest server snapshot.
     *
     * <p>Stores a defensive copy so subsequent renders see a stable view even if the
     * caller mutates the source list.</p>
     *
     * @param positions marker block positions
     */
    public static void setMarkerPositions(List<BlockPos> positions) {
        // Empty input shares one empty list. Otherwise List.copyOf makes an unmodifiable copy, and
        // it throws on null elements. The volatile write hands the finished list to the render
        // thread.
        markerPositions = positions.isEmpty() ? Collections.emptyList() : List.copyOf(positions);
    }

    /**
     * @return the most recently received marker positions (read-only). Never null;
     * empty when there are no markers.
     */
    public static List<BlockPos> getMarkerPositions() {
        return markerPositions;
    }
}
