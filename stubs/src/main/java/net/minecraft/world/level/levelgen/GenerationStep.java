// Stand-in for the host API type net.minecraft.world.level.levelgen.GenerationStep: only the members the archivist mod calls.
package net.minecraft.world.level.levelgen;

public class GenerationStep {
    private GenerationStep() {}

    public enum Carving {
        AIR, LIQUID;
    }
}
