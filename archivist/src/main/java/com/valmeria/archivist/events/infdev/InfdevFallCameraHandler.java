/*
 * Rolls the client camera toward upside down over 1400 ms after begin, easing in cubically and
 * adding to whatever roll the event already holds. Once that time has passed, it stops adding and
 * clears its own active flag.
 */
package com.valmeria.archivist.events.infdev;

import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist", value = Dist.CLIENT)
public class InfdevFallCameraHandler {

    private static boolean active = false;
    private static long startMillis = -1;

    /**
     * Same value as the overlay's INVERT_MILLIS but a separate constant, so the two timings must
     * be changed together.
     */
    private static final long INVERT_MILLIS = 1400;   // duration of invert

    public static void begin() {
        active = true;
        startMillis = System.currentTimeMillis();
    }

    public static void reset() {
        active = false;
        startMillis = -1;
    }

    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (!active) return;

        long elapsed = System.currentTimeMillis() - startMillis;
        if (elapsed >= INVERT_MILLIS) {
            active = false;
            return;
        }

        float t = (float) elapsed / INVERT_MILLIS;
        float eased = easeInCubic(t);

        // At t = 0.5 the eased value is 0.125, giving 22.5 degrees; near 1400 ms it approaches
        // 180.
        float rollDegrees = 180f * eased;

        // apply rotation to roll
        event.setRoll(event.getRoll() + rollDegrees);
    }

    private static float easeInCubic(float t) {
        t = Mth.m_14036_(t, 0f, 1f);
        return t * t * t;
    }
}
