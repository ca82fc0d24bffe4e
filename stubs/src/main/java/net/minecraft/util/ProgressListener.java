// Stand-in for the host API type net.minecraft.util.ProgressListener: told how far a long task (like saving) has got.
package net.minecraft.util;

/**
 * Declares no methods, unlike the game's interface.
 */
public interface ProgressListener {

}
