// Stand-in for the host API type net.minecraft.world.DifficultyInstance: only the members the archivist mod calls.
package net.minecraft.world;

/** The local difficulty at a place: keeps the base difficulty. */
public class DifficultyInstance {

    /**
     * Every argument is ignored; the game's class computes the effective difficulty from them.
     */
    public DifficultyInstance(net.minecraft.world.Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
    }

}
