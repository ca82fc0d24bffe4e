// Stand-in for the host API type net.minecraft.world.level.material.FluidState: the fluid in a block space.
package net.minecraft.world.level.material;

public final class FluidState {
    private final net.minecraft.world.level.material.Fluid type;
    private final boolean source;
    private final int amount;

    FluidState(net.minecraft.world.level.material.Fluid type, boolean source, int amount) {
        this.type = type;
        this.source = source;
        this.amount = amount;
    }

    /** getType */
    public net.minecraft.world.level.material.Fluid m_76152_() { return type; }
    /** isEmpty */
    public boolean m_76178_() { return type == Fluids.f_76191_; }
    /** isSource */
    public boolean m_76170_() { return source; }

    @Override
    public String toString() { return type + (source ? "[source]" : "[amount=" + amount + "]"); }
}
