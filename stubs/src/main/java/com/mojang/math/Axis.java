// Stand-in for the host API type com.mojang.math.Axis: only the members the archivist mod calls.
package com.mojang.math;

@FunctionalInterface
public interface Axis {
    /** XP */
    Axis f_252529_ = angle -> new org.joml.Quaternionf().rotationX(angle);
    /** YP */
    Axis f_252436_ = angle -> new org.joml.Quaternionf().rotationY(angle);
    /** ZP */
    Axis f_252403_ = angle -> new org.joml.Quaternionf().rotationZ(angle);

    /** rotationDegrees */
    default org.joml.Quaternionf m_252977_(float degrees) {
        return m_252961_(degrees * ((float) Math.PI / 180F));
    }

    /** rotation (radians) */
    org.joml.Quaternionf m_252961_(float radians);
}
