// Stand-in for the host API type net.minecraft.world.InteractionResult: only the members the archivist mod calls.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    CONSUME_PARTIAL,
    PASS,
    FAIL;

    /** sidedSuccess: SUCCESS on the client, CONSUME on the server */
    public static net.minecraft.world.InteractionResult m_19078_(boolean isClientSide) { return isClientSide ? SUCCESS : CONSUME; }
}
