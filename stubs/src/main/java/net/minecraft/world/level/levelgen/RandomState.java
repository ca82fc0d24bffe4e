// Stand-in for the host API type net.minecraft.world.level.levelgen.RandomState: only the members the archivist mod calls.
package net.minecraft.world.level.levelgen;

/** The seeded randomness of a level's world generation. */
public final class RandomState {
    private final long seed;

    public RandomState(long seed) { this.seed = seed; }

    /** The world seed it was made from. */
    public long seed() { return seed; }

}
