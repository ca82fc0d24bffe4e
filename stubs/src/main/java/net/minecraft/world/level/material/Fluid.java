// Stand-in for the host API type net.minecraft.world.level.material.Fluid: a kind of fluid (empty, water, lava).
package net.minecraft.world.level.material;

public class Fluid {
    private final String name;
    private final net.minecraft.world.level.material.FluidState source;
    private final net.minecraft.world.level.material.FluidState flowing;

    public Fluid(String name, boolean empty) {
        this.name = name;
        this.source = new FluidState(this, !empty, empty ? 0 : 8);
        // Flowing is a state of this fluid here; the game has separate flowing fluids.
        this.flowing = new FluidState(this, false, empty ? 0 : 7);
    }

    /** defaultFluidState: the source state */
    public net.minecraft.world.level.material.FluidState m_76145_() { return source; }
    /** The flowing (non-source) state. */
    public net.minecraft.world.level.material.FluidState flowing() { return flowing; }

    @Override
    public String toString() { return name; }
}
