// Stand-in for the host API type net.minecraft.world.level.SignalGetter: only the members the archivist mod calls.
package net.minecraft.world.level;

public interface SignalGetter extends net.minecraft.world.level.BlockGetter {
}
