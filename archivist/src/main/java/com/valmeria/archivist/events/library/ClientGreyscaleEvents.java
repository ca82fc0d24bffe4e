package com.valmeria.archivist.events.library;

import com.valmeria.archivist.entity.dialogues.LibraryCorruptionDialogue;

/**
 * Exposes the greyscale toggle check.
 */
public class ClientGreyscaleEvents {
    /** Returns whether greyscale is active, as decided by LibraryCorruptionDialogue. */
    public static boolean isGreyscaleActive() {
        // Pure delegation. This class holds no greyscale state of its own.
        return LibraryCorruptionDialogue.isGreyscaleActive();
    }
}
