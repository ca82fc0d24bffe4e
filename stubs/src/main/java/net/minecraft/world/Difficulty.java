// Stand-in for the host API type net.minecraft.world.Difficulty: the game difficulty.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL(0, "peaceful"),
    EASY(1, "easy"),
    NORMAL(2, "normal"),
    HARD(3, "hard");

    private final String key;

    Difficulty(int id, String key) {
        this.key = key;
    }

}
