// Stand-in for the host API type net.minecraft.world.InteractionHand: only the members the archivist mod calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND;
}
