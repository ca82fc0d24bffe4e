// Stand-in for the host API type net.minecraft.world.entity.Pose: only the members the archivist mod calls.
package net.minecraft.world.entity;

public enum Pose {
    /**
     * The game's enum holds more poses and puts LONG_JUMPING before DYING, so DYING's ordinal is
     * not the same there.
     */
    STANDING, FALL_FLYING, SLEEPING, SWIMMING, SPIN_ATTACK, CROUCHING, DYING;
}
