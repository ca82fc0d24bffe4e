/*
 * Static holder for the Quiet Place's client-side flags. tick recomputes isFrozen from the loaded
 * dimension and counts countdownTicks down, onEventPhase starts or clears the countdown as phases
 * arrive, and reset zeroes both. The volatile fields let the HUD and particle code see each write
 * without locking. The countdown only survives while frozen, so a phase-1 packet received outside
 * the Quiet Place is cleared on the next tick.
 */
package com.valmeria.archivist.events.quietplace;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.network.HerobrineEventStatePacket;

import net.minecraft.client.Minecraft;

/**
 * QuietPlaceHandler
 *
 * The server side of the Quiet Place lives in HerobrineQuietPlaceEvent, QuietPlaceFreezeHandler
 * and QuietPlaceWorldHandler. This class holds the client-side state that the particle mixin
 * and the day-counter HUD read.
 */
public final class QuietPlaceHandler {

    /**
     * Never instantiated; the class only groups constants and the nested client state.
     */
    private QuietPlaceHandler() {}

    /**
     * Ticks from the Herobrine spawn until the chase starts in HerobrineQuietPlaceEvent
     * (intermission 360 + gap 20 + alarm 80 + gap 40 = CHASE_START_TICK 500).
     */
    public static final int PRE_CHASE_TICKS = 500;

    /**
     * Client state. Written on the client thread (client tick, packet work), read by the
     * particle mixin every tick and by the HUD every frame.
     */
    public static final class Client {

        private Client() {}

        /**
         * True while the client is in the Quiet Place: particles stop ticking and no new ones
         * are added (QuietPlaceParticleMixin). Same condition as QuietPlaceClientEffects.isFrozen,
         * which stops the mobs there.
         */
        public static volatile boolean isFrozen = false;

        /**
         * Ticks left until the Herobrine chase starts; 0 when no countdown runs. The HUD shows
         * it as seconds.centiseconds (one tick = 5 centiseconds).
         */
        public static volatile int countdownTicks = 0;

        /**
         * Called with each Herobrine event phase from the server (HerobrineEventStatePacket):
         * phase 1 (spawned) starts the countdown to the chase, phase 2 (chase) and phase 0
         * (inactive) end it.
         */
        public static void onEventPhase(int phase) {
            if (phase == HerobrineEventStatePacket.PHASE_SPAWNED) {
                // Restarts from 500 even if a countdown is already running; at one per tick it
                // reaches 0 after 500 ticks, 25 seconds at 20 ticks per second.
                countdownTicks = PRE_CHASE_TICKS;
            } else {
                // Any phase other than PHASE_SPAWNED stops the countdown, not just 0 and 2.
                countdownTicks = 0;
            }
        }

        /** One client tick (END phase): updates the freeze flag and counts the countdown down. */
        public static void tick() {
            Minecraft mc = Minecraft.m_91087_();
            // With no client, level or local player, all state is cleared, so nothing stale
            // carries into the next world.
            if (mc == null || mc.f_91073_ == null || mc.f_91074_ == null) {
                reset();
                return;
            }
            // Recomputed on every tick, so leaving the dimension clears the freeze on the next
            // tick.
            isFrozen = mc.f_91073_.m_46472_().equals(RegistryHub.QUIET_PLACE);
            // The countdown only runs inside the Quiet Place
            if (!isFrozen) {
                countdownTicks = 0;
            } else if (countdownTicks > 0) {
                // Stops at 0 and never goes negative. For example, 100 ticks left shows on the HUD
                // as 5.00 seconds.
                countdownTicks--;
            }
        }

        /** Clears all client state (no world loaded, logging out). */
        public static void reset() {
            isFrozen = false;
            countdownTicks = 0;
        }
    }
}
