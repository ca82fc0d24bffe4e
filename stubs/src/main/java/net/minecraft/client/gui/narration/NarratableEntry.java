// Stand-in for the host API type net.minecraft.client.gui.narration.NarratableEntry: only the members the archivist mod calls.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
