/*
 * Collects fixed tuning values for footstep sounds, teleport cooldown, portal sound and particles,
 * and chunk seam handling as public static constants.
 */
package com.valmeria.archivist;

public final class ArchivistConstants {

    /**
     * The private constructor keeps the class from being instantiated, since it only carries
     * constants.
     */
    private ArchivistConstants() {}

    // Footstep audio
    public static final int FOOTSTEP_TICK_INTERVAL = 20;
    /**
     * Each MIN and MAX pair bounds one quantity from below and above.
     */
    public static final int FOOTSTEP_MIN_INTERVAL = 200;
    public static final int FOOTSTEP_MAX_INTERVAL = 600;
    public static final float FOOTSTEP_MIN_VOLUME = 0.3f;
    public static final float FOOTSTEP_MAX_VOLUME = 0.5f;
    public static final float FOOTSTEP_MIN_PITCH = 0.7f;
    public static final float FOOTSTEP_MAX_PITCH = 1.2f;
    public static final double FOOTSTEP_MIN_DISTANCE = 8.0D;
    public static final double FOOTSTEP_MAX_DISTANCE = 50.0D;

    // Dimension teleportation
    public static final long TELEPORT_COOLDOWN_MS = 2000L;

    // Portal
    public static final float PORTAL_SOUND_VOLUME = 1.0f;
    public static final float PORTAL_SOUND_PITCH = 0.5f;
    public static final int PORTAL_PARTICLE_COUNT = 40;
    public static final double PORTAL_PARTICLE_SPEED = 0.05;

    // Chunk seam prevention
    public static final int CHUNK_SEAM_FALL_DEPTH = 12;
}
